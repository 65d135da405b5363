/*
 * Installs a certificate file through the system certificate installer and reports the name it was
 * stored under. onCreate reads the file named by cerPath and wraps its bytes in an install intent,
 * as PKCS12 for .p12 files and as CERT otherwise. It then starts a LogcatReader thread and opens
 * the installer for result. The thread clears logcat, follows the CertInstaller tag and keeps the
 * text after the last colon of any "credential is added:" line. onActivityResult takes that name
 * if one was seen, stops the reader and finishes, and finish hands certName, or null after a
 * cancel or error, to CertInstallCallback.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.policy.cert.CertInstallCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CertInstallActivity extends Activity {
    /**
     * Created with the activity but started only in onCreate, just before the installer opens;
     * destroyProcess stops it on the cancel, success and launch-failure paths.
     */
    private LogcatReader watcher = new LogcatReader();
    /**
     * Starts as the cerName extra; it is replaced by the name read from logcat when one is found,
     * and set to null on a cancel or failure before finish reports it.
     */
    private String certName;

    class LogcatReader extends Thread {
        /**
         * Volatile because run writes these fields on the reader thread while the UI thread reads
         * the name and calls destroyProcess.
         */
        private volatile Process p;
        private volatile boolean stopped = false;
        private volatile String credentialName = null;

        public String getCredentialName() {
            return credentialName;
        }

        public void destroyProcess() {
            // stopped is set first so that a call made before exec has assigned p still ends the
            // process right after run starts it; destroying the process lets the read loop in run
            // end.
            stopped = true;
            Process process = p;
            if (process != null) {
                process.destroy();
            }
        }

        @Override
        public void run() {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Clearing the log first means only credential lines written after this point can
                // match.
                runtime.exec("logcat -c");
                p = runtime.exec("logcat -s CertInstaller");
                if (stopped) {
                    p.destroy();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("credential is added:")) {
                        // Keeps what follows the last colon minus one more character, e.g.
                        // "credential is added: myCert" gives "myCert"; a later match replaces an
                        // earlier one.
                        credentialName = line.substring(line.lastIndexOf(":") + 2);
                    }
                }
            } catch (Exception e) {
                NsLog.e("CerInstallActivity", "exception:" + e);
            }
        }
    }

    @Override
    public void finish() {
        // Overridden so each path that ends the activity through finish, including the early exits
        // in onCreate, reports certName to CertInstallCallback.
        CertInstallCallback.onCertInstalled(certName);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        NsLog.d("CerInstallActivity", "onActivityResult");
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) { // User canceled the installation
                certName = null;
                watcher.destroyProcess();
                finish();
            } else {
                // If no credential line has been read yet, certName keeps the cerName extra.
                String credentialName = watcher.getCredentialName();
                NsLog.d("CerInstallActivity", "输入的证书名称：" + credentialName);
                if (credentialName != null) {
                    certName = credentialName;
                }
                watcher.destroyProcess();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("cerPath");
            certName = intent.getStringExtra("cerName");
            NsLog.d("CerInstallActivity", "path:" + path);
            NsLog.d("CerInstallActivity", "certName:" + certName);
            File file = new File(path);
            if (file.exists()) {
                byte[] pkcs12_der = null;
                try {
                    // The buffer is sized from file.length() and filled with a single read; any
                    // exception leaves the bytes null, which ends the activity with a null name.
                    pkcs12_der = new byte[(int) file.length()];
                    FileInputStream fis = new FileInputStream(file);
                    fis.read(pkcs12_der);
                    fis.close();
                } catch (Exception exception) {
                    pkcs12_der = null;
                }

                if (pkcs12_der == null) {
                    certName = null;
                    finish();
                    return;
                }


                String dataName = file.getName();
                Intent installIntent;
                // From API 14 KeyChain.createInstallIntent is used; older devices address the
                // certinstaller component directly with a VIEW action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    installIntent = KeyChain.createInstallIntent();
                } else {
                    installIntent = new Intent("/");
                    installIntent.setComponent(new ComponentName("com.android.certinstaller", "com.android.certinstaller.CertInstaller"));
                    installIntent.setAction("android.intent.action.VIEW");
                }

                installIntent.putExtra("name", dataName);
                // Files ending in .p12 go under the PKCS12 extra, all others under CERT.
                if (dataName.endsWith(".p12")) {
                    installIntent.putExtra("PKCS12", pkcs12_der);
                } else {
                    installIntent.putExtra("CERT", pkcs12_der);
                }

                // The reader starts before the installer opens, so it is already following the log
                // when the installer writes the credential line.
                watcher.start();
                try {
                    startActivityForResult(installIntent, 1);
                } catch (ActivityNotFoundException e) {
                    NsLog.e("CerInstallActivity", "证书安装组件没有找到，无法安装！");
                    certName = null;
                    watcher.destroyProcess();
                    finish();
                }
            } else {
                NsLog.e("CerInstallActivity", "文件不存在:" + file.getPath());
                certName = null;
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
