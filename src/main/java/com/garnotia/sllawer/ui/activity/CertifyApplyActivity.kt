/*
 * Runs a certification application screen where the user picks three categories, fills in ID card,
 * email and house fields, and supplies one picture before submitting. Categories come back from
 * RegisterCatelogActivity under request code 1111. The picture comes either from the photo picker
 * under request code 1234 or from PhotoUtil's bitmap callback, which writes the image to external
 * storage. Both paths fill the shared fields classList and mFilePath, which register() validates
 * and then uploads. initViews must run before any result arrives, because it creates classList and
 * mPhotoUtil, and the result handling only uses them through safe calls.
 */
package com.garnotia.sllawer.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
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
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_certify_apply.*

import me.iwf.photopicker.utils.PhotoPickerIntent

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class CertifyApplyActivity : BaseActivity() {
    var phone: String? = null
    var phoneCode: String? = null
    var password: String? = null
    /**
     * Path of the picture to upload. Either the picker result or the PhotoUtil callback sets it,
     * and register() refuses to submit while it is empty.
     */
    var mFilePath: String? = null
    var mFileName: String? = null
    var mPhotoUtil: PhotoUtil? = null
    /**
     * Holds the chosen categories in selection order. A category result replaces the whole list
     * with exactly three entries.
     */
    var classList: ArrayList<Subclass>? = null

    override fun setTag() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        setContentView(R.layout.activity_certify_apply)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        classList = ArrayList()

        mPhotoUtil = PhotoUtil(this)

        // 访问相册回调
        mPhotoUtil?.setGetBitmapListener(object : PhotoUtil.GetBitmapListener {
            override fun backBitmap(bitmap: Bitmap?) {
                // A millisecond timestamp gives each capture its own file, for example
                // ex-1700000000000.jpeg at the external storage root, saved at quality 100 and
                // then shown in the preview.
                mFileName = "ex-" + System.currentTimeMillis() + ".jpeg"
                mFilePath = Environment.getExternalStorageDirectory().path + File.separator + mFileName
                CommonUtil.saveBmpToFile(bitmap, mFilePath, 100)
                Glide.with(mContext).load(mFilePath).into(mIvPic)
            }
        })

        mIvPic.setOnClickListener { pickPics() }

        mTvRegister.setOnClickListener {
            register()
        }

        // Starts the category screen. The same code 1111 must also come back as the result code
        // for onActivityResult to accept the choice.
        chooseType.onClick { startActivityForResult<RegisterCatelogActivity>(1111) }
    }


    private fun register() {
        // This check guarantees that indices 0 to 2, read in the upload call below, exist.
        if (classList == null || classList!!.size < 3){
            showToast("请选择3项类别")
            return
        }
        if (StringUtils.isEmpty(mEtCard.text.toString()) || StringUtils.isEmpty(mEtEmail.text.toString())
                || StringUtils.isEmpty(mEtHouse.text.toString()) || StringUtils.isEmpty(mFilePath)){
            showToast("请将信息填写完整")
            return
        }

        // The identity number is only format-checked once every field is known to be non-empty.
        if (!StringUtils.checkIdentityCode(mEtCard.text.toString())){
            showToast("请输入合法身份证信息")
            return
        }

        // Sends the three category ids in the order they were chosen, then the card, email and
        // house texts, and the picture file.
        mHttpHelp.postUpCertify("","","",classList!![0].id,classList!![1].id,classList!![2].id,
                mEtCard.text.toString(),mEtEmail.text.toString(),mEtHouse.text.toString(), File(mFilePath),
                object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>(){
                    // Only a logical success closes the screen. On failure the screen stays open
                    // and shows the server message.
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                        showToast("提交成功，请耐心等待!")
                        finish()
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }
                })
    }



    override fun fetchData(fetchDataStyle: Int) {
    }

    private fun changePic() {
        val alertDialog = AlertDialog.Builder(mContext)
                .setTitle("选择图片")//标题
                .setItems(R.array.items_dialog_photo, DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> mPhotoUtil?.takePicture()//启动相机

                        1 -> mPhotoUtil?.openAlbum()//打开相册
                    }
                    dialog.dismiss()
                })
        alertDialog.show()
    }

    @Throws(IOException::class)
    fun saveBitmapToJPG(bitmap: Bitmap, file: File) {
        val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val stream = FileOutputStream(file)
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)

        stream.close()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clearing before adding means choosing categories again replaces the earlier three
        // instead of growing the list past three.
        if (requestCode == 1111 && resultCode == 1111){
            val subclass0 = data?.getSerializableExtra("class0") as Subclass
            val subclass1 = data?.getSerializableExtra("class1") as Subclass
            val subclass2 = data?.getSerializableExtra("class2") as Subclass

            rlClass.visibility = View.VISIBLE
            class1.text = subclass0.class_name
            class2.text = subclass1.class_name
            class3.text = subclass2.class_name

            classList?.clear()
            classList?.add(subclass0)
            classList?.add(subclass1)
            classList?.add(subclass2)

        }else{
            // Any other result, including camera or album results, goes to PhotoUtil, which may
            // then call backBitmap above.
            mPhotoUtil?.backPhotoInfo(requestCode, resultCode, data)
        }


        // This check runs independently of the branch above, so a picker result is also forwarded
        // to PhotoUtil first. Only the first path is used, which matches the one-photo limit set
        // in pickPics.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            if (data != null) {
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                Glide.with(mContext).load(photos[0]).into(mIvPic)
                mFilePath = photos[0]
            }
        }
    }

    // 从相册挑选照片
    private fun pickPics() {
        val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        val permissionUtil = PermissionUtil(this, permissions)
        // Without storage write permission no picker opens. Below Android M the user is sent
        // toward app settings; otherwise a request dialog is shown.
        var isHavePermission = PermissionUtil.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")
        if (!isHavePermission) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                //引导用户去设置中设置权限
                permissionUtil.showDialogTipUserGoToAppSettting()
            } else {
                permissionUtil.showDialogTipUserRequestPermission()
            }
        } else {

            // Opens the picker for a single photo with a camera option. Its result returns under
            // request code 1234.
            val intent = PhotoPickerIntent(this)
            intent.setPhotoCount(1)
            intent.setShowCamera(true)
            startActivityForResult(intent, 1234)
        }
    }
}
