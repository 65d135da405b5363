/*
 * Builds the modal dialogs of the document-signing flow: a masked password prompt, several confirm
 * or cancel alerts, and a pickable list of annotations. Most alerts go through one private helper,
 * which adds a message or button only when its string resource id is above zero. Every button and
 * list click first dismisses its dialog and then forwards to the caller's listener or callback,
 * which may be null. The class holds no state, and all its methods are static.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.dinggov.docsign.model.DocSignModel;

import java.util.List;

/**
 * Dialogs
 */
public class DocSignDialogs {
    /**
     * 输入文档密码
     */
    public static void showPasswordDialog(Context context, final PasswordInputCallback callback) {
        // A null context returns before anything is built, so neither onPasswordInput nor onCancel
        // is ever called.
        if (context == null) {
            return;
        }

        final EditText editText = new EditText(context);
        // The password variation keeps the keyboard from suggesting or learning the text, and the
        // transformation method draws the typed characters as dots.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(new PasswordTransformationMethod());

        new DDAlertDialog.Builder(context)
                .setTitle(AppResources2.Strings.doc_sign_input_pwd_alert)
                .setView(editText)
                .setPositiveButton(AppResources2.Strings.doc_sign_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first is harmless here because editText is still referenced
                        // by this listener and keeps its text after the dialog closes.
                        dialog.dismiss();

                        // An untouched field yields an empty string, not null, so the callback
                        // must handle "" itself.
                        String psw = editText.getText().toString();
                        if (callback != null) {
                            callback.onPasswordInput(psw);
                        }
                    }
                })
                .setNegativeButton(AppResources2.Strings.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Cancel is reported only through this button, so closing the dialog
                        // another way calls neither callback method.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create()
                .show();
    }

    public static void showLargeFileAlert(Context context, DialogInterface.OnClickListener okLister, DialogInterface.OnClickListener cancelListener) {
        // Confirm or cancel alert shown before a large file is processed; both listeners are
        // optional.
        showAlert(context, AppResources2.Strings.doc_sign_large_file_alert, AppResources2.Strings.doc_sign_ok, okLister, AppResources2.Strings.dt_common_cancel, cancelListener);
    }

    public static void showDeleteAlert(Context context, DialogInterface.OnClickListener okLister, DialogInterface.OnClickListener cancelListener) {
        showAlert(context, AppResources2.Strings.doc_sign_delete_alert, AppResources2.Strings.doc_sign_ok, okLister, AppResources2.Strings.dt_common_cancel, cancelListener);
    }

    public static void showDamagedAlert(Context context, DialogInterface.OnClickListener okLister) {
        // A negative id of 0 makes showAlert skip the cancel button, so this alert offers OK only.
        showAlert(context, AppResources2.Strings.doc_sign_document_damaged_alert, AppResources2.Strings.doc_sign_ok, okLister, 0, null);
    }

    public static void showPasswordErrorAlert(Context context, DialogInterface.OnClickListener okLister, DialogInterface.OnClickListener cancelListener) {
        showAlert(context, AppResources2.Strings.doc_sign_pwd_error_alert, AppResources2.Strings.doc_sign_ok, okLister, AppResources2.Strings.dt_common_cancel, cancelListener);
    }

    public static void showAnnotList(Context context, List<DocSignModel> annotItems, AdapterView.OnItemClickListener itemClickListener) {
        // Nothing is shown for a null context or a null or empty list, and the item listener is
        // then never called.
        if (context == null || annotItems == null || annotItems.isEmpty()) {
            return;
        }

        final Dialog dialog = new Dialog(context);
        // Tablets get their own layout, and both layouts must contain a ListView with the
        // list_view id or the cast below fails.
        int id = DocSignFileUtils.isTablet() ? AppResources2.Layout2.dialog_annot_list_pad : AppResources2.Layout2.dialog_annot_list;
        View view = LayoutInflater.from(context).inflate(id, null);
        ListView listView = (ListView) view.findViewById(AppResources2.Id.list_view);
        AnnotationListAdapter adapter = new AnnotationListAdapter(context, annotItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the caller's listener runs, and position is the tapped
                // row's index in the list view.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public static void showCancelAlert(Context context, DialogInterface.OnClickListener okLister, DialogInterface.OnClickListener cancelListener) {
        // Unlike the other alerts, the positive button uses the doc_sign_sure label rather than
        // doc_sign_ok.
        showAlert(context, AppResources2.Strings.doc_sign_cancel_alert, AppResources2.Strings.doc_sign_sure, okLister, AppResources2.Strings.dt_common_cancel, cancelListener);
    }

    /**
     * Each click dismisses the dialog even when its listener is null, so a null listener just
     * closes the alert.
     */
    private static void showAlert(Context context, int msgId, int posId, final DialogInterface.OnClickListener positiveListener, int negativeId, final DialogInterface.OnClickListener negativeListener) {
        // A null or non-Activity context fails this instanceof test, so the alert is silently
        // skipped and no listener fires.
        if (!(context instanceof Activity)) {
            return;
        }

        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        // An id of 0 or less leaves out the message, and the same rule applies to each button
        // below.
        if (msgId > 0) {
            builder.setMessage(msgId);
        }
        if (posId > 0) {
            builder.setPositiveButton(posId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, which);
                    }
                }
            });
        }

        if (negativeId > 0) {
            builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, which);
                    }
                }
            });
        }

        builder.create().show();
    }

    /**
     * 输入密码的回调函数
     */
    public interface PasswordInputCallback {
        /**
         * text为用户输入的文本
         */
        void onPasswordInput(String text);

        /**
         * 用户取消输入
         */
        void onCancel();
    }

}
