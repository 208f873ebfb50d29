/*
 * Collects a lawyer's registration details and sends them to the server. Phone, password and code
 * come from the intent. Three categories come back from RegisterCatelogActivity under request
 * 1111. One photo comes from the picker under request 1234 or from PhotoUtil. onActivityResult
 * fills the shared classTips list and mFilePath. register then checks both, along with the card,
 * email and house fields, before the multipart post. A successful registration closes this screen
 * and opens LoginActivity.
 */
package com.garnotia.sllawer.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.bumptech.glide.Glide
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.modals.Subclass
import com.garnotia.sllawer.utils.CommonUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PhotoUtil
import com.garnotia.sllawer.utils.StringUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_certify.*

import me.iwf.photopicker.utils.PhotoPickerIntent

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 *认证界面
 */
class CertifyActivity : BaseActivity() {

    var permissionUtil: PermissionUtil? = null

    override fun setTag() {

    }

    var mFileName: String? = null

    var mFilePath: String? = null

    var phone: String? = null

    var password: String? = null

    var phoneCode: String? = null

    var type: String? = null

    var mPhotoUtil: PhotoUtil? = null
    var permissions: Array<String>? = null


    override fun initViews() {
        setContentView(R.layout.activity_certify)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener {
            finish()
        })
        this.phone = intent.getStringExtra("phone")
        this.phoneCode = intent.getStringExtra("phoneCode")
        this.password = intent.getStringExtra("password")
        this.mPhotoUtil = PhotoUtil(this) // 实例化PhotoUtil类
        // Used only to build the permissionUtil field; pickPics builds its own checker for storage
        // alone.
        permissions = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE)

        permissionUtil = PermissionUtil(this, permissions)

        // PhotoUtil hands back a bitmap, which is written as a JPEG at quality 100 to the external
        // storage root under a name made from the current millisecond. mFilePath then points to
        // that file, so register's photo check passes.
        mPhotoUtil?.setGetBitmapListener(object : PhotoUtil.GetBitmapListener {
            override fun backBitmap(it: Bitmap) {
                mFileName = "ex-" + System.currentTimeMillis() + ".jpeg"
                mFilePath = Environment
                        .getExternalStorageDirectory().path + File.separator + mFileName
                CommonUtil.saveBmpToFile(it, mFilePath, 100)
            }
        })

        mIvPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                pickPics()
            }
        })

        mTvRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                register()
            }
        })


        chooseType.onClick {
            startActivityForResult<RegisterCatelogActivity>(1111)
        }
    }

    private fun register() {
        // register reads the entries at indexes 0, 1 and 2, so fewer than three selected
        // categories stop it here.
        if (classTips == null || classTips?.size!! < 3) {
            showToast("请选择类别")
            return
        }
        if (StringUtils.isEmpty(mEtCard.text.toString()) || StringUtils.isEmpty(mEtEmail.text.toString()) ||
                StringUtils.isEmpty(mEtHouse.text.toString()) || StringUtils.isEmpty(mFilePath)) {
            showToast("请填全信息")
            return
        }
        // The ID number is checked only after every field, including the photo path, is known to
        // be non-empty.
        if (!StringUtils.checkIdentityCode(mEtCard.text.toString())) {
            showToast("请输入合法身份证信息")
            return
        }
        // Both callbacks below dismiss this dialog, so it does not stay up after success or
        // failure.
        showMaterialDialog()
        mHttpHelp.postRegisterForLawer(phone, password, phoneCode,
                classTips!![0].id, classTips!![1].id,
                classTips!![2].id, mEtCard.text.toString(), mEtEmail.text.toString(),
                mEtHouse.text.toString(), File(mFilePath), object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                super.onLogicSuccess(t)
                showToast("注册成功,请重新登录")
                // The result code is set before finish so the calling screen receives 1212, and
                // the login screen then opens with type 2.
                setResult(1212)
                disMaterialDialog()
                finish()
                startActivity<LoginActivity>(Pair("type", 2))
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                disMaterialDialog()
                showToast(msg)
            }
        })
    }

    private fun changePic() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {

    }


    @Throws(IOException::class)
    fun saveBitmapToJPG(bitmap: Bitmap, file: File) {
        // JPEG has no alpha, so the bitmap is drawn onto a white canvas first. This makes
        // transparent pixels come out white instead of black, and the result is then compressed at
        // quality 80.
        val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap
                .height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val stream = FileOutputStream(file)
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.close()
    }

    /**
     * Holds the three chosen categories in the order returned. Each new choice clears and refills
     * it, so it never holds a mix of old and new.
     */
    var classTips: ArrayList<Subclass>? = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The category screen is expected to answer request 1111 with result 1111 and serialized
        // extras "class0" to "class2". Any other result goes to PhotoUtil.
        if (requestCode == 1111 && resultCode == 1111) {
            val subclass0 = data?.getSerializableExtra("class0") as Subclass

            val subclass1 = data?.getSerializableExtra("class1") as Subclass

            val subclass2 = data?.getSerializableExtra("class2") as Subclass

            rlClass.visibility = View.VISIBLE
            class1.text = subclass0.class_name
            class2.text = subclass1.class_name
            class3.text = subclass2.class_name
            classTips?.clear()
            classTips?.add(subclass0)
            classTips?.add(subclass1)
            classTips?.add(subclass2)
        } else {
            mPhotoUtil?.backPhotoInfo(requestCode, resultCode, data)
        }
        // This check runs separately from the branch above. A picker result sets the preview and
        // replaces mFilePath, so the last photo chosen is the one uploaded.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            if (data != null) {
                val photos: ArrayList<String> = data.getStringArrayListExtra("SELECTED_PHOTOS")
                // setPhotoCount(1) limits the picker to one photo, so only index 0 is read.
                Glide.with(mContext).load(photos[0]).into(mIvPic)
                mFilePath = photos[0]
            }
        }
    }

    /**
     * 调用第三方图库选择
     */
    private fun pickPics() {
        //检测权限
        val permissions = arrayOf<String>(android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionUtil = PermissionUtil(this, permissions)
        // Only storage write permission is checked before the picker, which allows one photo and
        // offers the camera.
        if (PermissionUtil.checkPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = PhotoPickerIntent(this)
            intent.setPhotoCount(1)
            intent.setShowCamera(true)
            startActivityForResult(intent, 1234)
        } else {
            // Below Android M, permissions are granted at install time, so the user can only be
            // sent to the app settings. From M on, the user is asked to grant the permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permissionUtil.showDialogTipUserGoToAppSettting()
            } else {
                permissionUtil.showDialogTipUserRequestPermission()
            }
        }

    }

}
