/*
 * Hosts a camera flow that switches between a camera preview fragment and an image preview
 * fragment in one container by hiding and showing them. On creation it fills a CameraViewModel
 * with a mask callback and an interceptor list taken from registries and intent keys, sorted by
 * priority. navToCameraPreview and showImagePreview each create their fragment on first use, hide
 * the other one if it is current, and record the shown one in currentFragment. After recreation,
 * the restored fragments are picked back up instead of being added again. Back presses go to
 * visible BaseFragment instances first.
 */
package com.alibaba.taurus.media.camera

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProvider
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.alibaba.taurus.media.camera.fragment.BaseFragment
import com.alibaba.taurus.media.camera.fragment.CameraFragment
import com.alibaba.taurus.media.camera.fragment.ImageFragment
import com.alibaba.taurus.media.camera.viewmodel.CameraViewModel
import taurus.CameraNavigator
import taurus.InterceptorRegistry
import taurus.R
import taurus.ViewCallbackRegistry

class CameraActivity : AppCompatActivity(), CameraNavigator {

    private lateinit var cameraFragment: CameraFragment
    private lateinit var imageFragment: ImageFragment
    private lateinit var currentFragment: Fragment

    private lateinit var cameraViewModel: CameraViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        cameraViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CameraViewModel::class.java]
        // The intent extra is a registry key, not the callback itself; without the extra,
        // maskCallback is left unset.
        intent.getStringExtra("maskCallback")?.let { cameraViewModel.maskCallback = ViewCallbackRegistry.take(it) }

        // Registered interceptors plus the one-off ones passed in the intent, ordered by priority
        val interceptors = InterceptorRegistry.getAll().toMutableList()

        val interceptor = intent.getStringExtra("onceInterceptor")?.let {
            InterceptorRegistry.take(it)
        }
        if (!interceptor.isNullOrEmpty()) {
            interceptors.addAll(interceptor)
        }
        // Sorts ascending, so priorities 3, 1, 2 come out as 1, 2, 3; sortedWith is stable, so
        // equal priorities keep registry entries ahead of intent ones.
        cameraViewModel.interceptors = interceptors.sortedWith(Comparator { t, t2 ->
            t.priority().compareTo(t2.priority())
        }).toList()

        // After recreation the fragment manager has already restored the fragments, so reuse them.
        if (savedInstanceState != null) {
            supportFragmentManager.fragments.forEach {
                if (it is CameraFragment) {
                    cameraFragment = it
                    if (!it.isHidden) currentFragment = it
                }
                if (it is ImageFragment) {
                    imageFragment = it
                    if (!it.isHidden) currentFragment = it
                }
            }
        }
        // Covers a fresh start and a restore where no camera or image fragment is visible; either
        // way the camera preview is shown.
        if (!::currentFragment.isInitialized) {
            navToCameraPreview()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with result code 2 can lead to finishing.
        if (requestCode == 1 && resultCode == 2) {
            if (lifecycle.currentState >= Lifecycle.State.DESTROYED) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        var consumed = false
        // Every visible BaseFragment is asked, even after an earlier one has consumed the press.
        supportFragmentManager.fragments.filter { it.isVisible }.forEach {
            if (it is BaseFragment && it.onBackPressed()) {
                consumed = true
            }
        }
        if (consumed) {
            return
        }


        super.onBackPressed()
    }

    override fun navToCameraPreview() {
        val beginTransaction = supportFragmentManager.beginTransaction()

        // Created and added at most once per activity instance; later calls only hide and show.
        if (!::cameraFragment.isInitialized) {
            cameraFragment = CameraFragment.newInstance()
            beginTransaction.add(R.id.fragment_content, cameraFragment)
        }

        // The image fragment is hidden only when it is the one currently shown.
        if (::currentFragment.isInitialized && ::imageFragment.isInitialized) {
            if (currentFragment == imageFragment) {
                beginTransaction.hide(imageFragment)
            }
        }
        currentFragment = cameraFragment

        beginTransaction.show(cameraFragment).commit()
    }

    fun showImagePreview(bitmap: Bitmap) {
        // The bitmap goes into the shared view model before the image fragment is shown.
        cameraViewModel.previewBitmap = bitmap
        val beginTransaction = supportFragmentManager.beginTransaction()

        if (!::imageFragment.isInitialized) {
            imageFragment = ImageFragment.newInstance()
            beginTransaction.add(R.id.fragment_content, imageFragment)
        }

        if (::currentFragment.isInitialized && ::cameraFragment.isInitialized) {
            if (currentFragment == cameraFragment) {
                beginTransaction.hide(cameraFragment)
            }
        }
        currentFragment = imageFragment
        beginTransaction.show(imageFragment).commit()
    }
}
