/*
 * Lets a user review and resubmit their certification details: the form, the three categories and
 * the licence image. fetchData loads the saved authDetail from getPersonalMessage and fills the
 * fields, classList and mFilePath from it. The category picker (request code 1111), PhotoUtil's
 * camera/album flow and the photo picker (request 1234) can each replace parts of that state.
 * register validates the collected values and posts them with postUpdateCertify. classList and
 * mFilePath are the shared state that the loading, picking and submitting paths all read or
 * overwrite.
 */
package com.garnotia.sllawer.ui.activity

import android.app.Activity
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
import com.garnotia.sllawer.http.response.LawyerAccountResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.modals.AuthBean
import com.garnotia.sllawer.modals.Subclass
import com.garnotia.sllawer.utils.CommonUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PhotoUtil
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_certify_result.*
import me.iwf.photopicker.utils.PhotoPickerIntent
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CertifyResultActivity : BaseActivity() {


    /**
     * Its results arrive through backPhotoInfo in onActivityResult, and its bitmap listener, set
     * in initViews, stores each delivered image.
     */
    var mPhotoUtil: PhotoUtil? = null
    var mFileName: String? = null

    /**
     * Image path sent on submit, written by three sources: the saved camera/album bitmap, the
     * server licence URL from getFulPic, or the photo picker's first path. Whichever runs last
     * wins.
     */
    var mFilePath: String? = null

    /**
     * Chosen categories in order. register reads exactly indices 0, 1 and 2, so it needs at least
     * three entries. If the list were null, the clear and add calls elsewhere would be skipped and
     * register would refuse.
     */
    var classList: ArrayList<Subclass>? = null

    /**
     * Saved details from the server. register accepts an empty mFilePath only when this holds a
     * lawyer_license.
     */
    var auth: AuthBean? = null

    var phone: String? = null

    var password: String? = null

    var phoneCode: String? = null


    override fun initViews() {
        setContentView(R.layout.activity_certify_result)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        classList = ArrayList()
        mPhotoUtil = PhotoUtil(this)
        // Each bitmap gets a fresh name, "ex-" plus the current millisecond count plus ".jpeg", at
        // the root of external storage. It is saved at quality 100 and then shown in mIvPic from
        // that file.
        mPhotoUtil?.setGetBitmapListener {
            mFileName = "ex-" + System.currentTimeMillis() + ".jpeg"

            mFilePath = Environment.getExternalStorageDirectory().path + File.separator + mFileName
            CommonUtil.saveBmpToFile(it, mFilePath, 100)
            Glide.with(mContext).load(mFilePath).into(mIvPic)
        }
        mIvPic.setOnClickListener {
        }
        mTvRegister.setOnClickListener {
            register()
        }
        // The result is handled in onActivityResult only when the request code and the result code
        // are both 1111.
        chooseType.onClick {
            startActivityForResult(intentFor<RegisterCatelogActivity>(), 1111)
        }
    }

    private fun register() {
        // The checks run in a fixed order: category count, then the three required text fields,
        // then the image, then the ID-card format. The first failure shows a toast and stops, so
        // nothing is posted.
        if (classList == null || classList!!.size < 3) {
            showToast("请选择3项类别")
            return
        }
        if (StringUtils.isEmpty(mEtCard.text.toString()) || StringUtils.isEmpty(mEtEmail.text.toString()) || StringUtils.isEmpty(mEtHouse.text.toString())) {
            showToast("请将信息填写完整")
            return
        }
        // Passes if either a newly chosen image path or a previously saved licence exists.
        if (StringUtils.isEmpty(mFilePath) && StringUtils.isEmpty(auth?.lawyer_license)) {
            showToast("请将信息填写完整")
            return
        }
        if (!StringUtils.checkIdentityCode(mEtCard.text.toString())) {
            showToast("请输入合法身份证信息")
            return
        }

        // Sends three empty leading strings, then the category ids in list order, the form text
        // and mFilePath. mEtPersonal is never validated, so it may be empty. On logic success the
        // activity closes after a toast.
        mHttpHelp.postUpdateCertify("", "", "", classList!![0].id, classList!![1].id, classList!![2].id, mEtCard.text.toString(), mEtEmail.text.toString(), mEtHouse.text.toString(), mEtPersonal.text.toString(), mFilePath, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                super.onLogicSuccess(t)
                showToast("提交成功，请耐心等待")

                finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getPersonalMessage(object : ModuleBaseHttpRequestCallback<LawyerAccountResponse>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onLogicSuccess(t: LawyerAccountResponse?) {
                super.onLogicSuccess(t)
                // Skips touching views once the activity is closing, because the response can
                // arrive after finish.
                if (!isFinishing) {
                    auth = t?.data?.authDetail
                    // Unless the user picks a new image afterwards, submitting sends this full
                    // server URL as the image path.
                    mFilePath = mHttpHelp.getFulPic(auth?.lawyer_license)
                    Glide.with(mContext).load(mHttpHelp.getFulPic(auth?.lawyer_license)).into(mIvPic)
                    mEtCard.setText(auth?.id_card)
                    mEtEmail.setText(auth?.email)
                    mEtHouse.setText(auth?.office_name)
                    // Rebuilt from class_id1 to class_id3, skipping nulls. With only two saved
                    // categories the list holds 2, and register rejects it until the user picks
                    // three again.
                    classList?.clear()
                    if (auth?.class_id1 != null) {
                        classList?.add(auth?.class_id1!!)
                    }
                    if (auth?.class_id2 != null) {
                        classList?.add(auth?.class_id2!!)
                    }
                    if (auth?.class_id3 != null) {
                        classList?.add(auth?.class_id3!!)
                    }
                    // Labels are set even when a category is null, leaving that label with no
                    // text.
                    class1.text = auth?.class_id1?.class_name
                    class2.text = auth?.class_id2?.class_name
                    class3.text = auth?.class_id3?.class_name
                    if (!StringUtils.isEmpty(auth?.personal_msg)) {
                        mEtPersonal.setText(auth?.personal_msg)
                    }
                }

            }
        })
    }

    override fun setTag() {

    }


    /**
     * 选择图片
     */
    private fun changePic() {
        val alertDialog = AlertDialog.Builder(mContext)
                .setTitle("选择图片")
                .setItems(R.array.items_dialog_photo) { dialog, which ->
                    when (which) {
                        0 -> mPhotoUtil?.takePicture()
                        1 -> mPhotoUtil?.openAlbum()
                        else -> {
                        }
                    }
                    dialog.dismiss()
                }
        alertDialog.show()
    }

    /**
     * save the bitmap object to a jpg file.
     *
     * @param bitmap the bitmap instance
     * @param file   the destination file
     * @throws IOException create file failed.
     */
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
        // Both codes must equal 1111. Every other result is passed to mPhotoUtil so it can pick
        // out its own camera and album requests.
        if (requestCode==1111&&resultCode==1111){
            // Reads the three picked categories from extras "class0" to "class2". They then
            // replace classList in the same order the labels show.
            val subclass0: Subclass = data?.getSerializableExtra("class0") as Subclass
            val subclass1: Subclass = data?.getSerializableExtra("class1") as Subclass
            val subclass2: Subclass = data?.getSerializableExtra("class2") as Subclass
            rlClass.visibility=View.VISIBLE
            class1.text = subclass0.class_name
            class2.text = subclass1.class_name
            class3.text = subclass2.class_name
            classList?.clear()
            classList?.add(subclass0)
            classList?.add(subclass1)
            classList?.add(subclass2)
        }else{
            mPhotoUtil?.backPhotoInfo(requestCode, resultCode, data)
        }
        // Checked independently of the branch above, so a 1234 result also passes through
        // backPhotoInfo first. The first selected path becomes both the preview and mFilePath.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            if (data != null) {
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                Glide.with(mContext).load(photos[0]).into(mIvPic)
                mFilePath = photos[0]
            }
        }
    }

    private fun pickPics() {
        val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionUtil = PermissionUtil(this, permissions)
        if (!PermissionUtil.checkPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permissionUtil.showDialogTipUserGoToAppSettting()
            } else {
                permissionUtil.showDialogTipUserRequestPermission()
            }
        } else {
            val photoPickerIntent = PhotoPickerIntent(this)
            photoPickerIntent.setPhotoCount(1)
            photoPickerIntent.setShowCamera(true)
            startActivityForResult(photoPickerIntent, 1234)

        }

    }

}
