/*
 * Shows the signed-in user's profile and lets them change nickname, gender and avatar before
 * sending the changes in one request. initViews takes the cached account from
 * mApplication.userInfo, fills the views through setUI, and wires row clicks that edit only that
 * in-memory account. The avatar flows from changePic to PhotoUtil, back through onActivityResult,
 * and into backBitmap, which writes a JPEG to external storage and records its path in mFilePath.
 * The submit click sends nickname, sex and File(mFilePath), then on success saves the account,
 * returns result 2000 and closes. fetchData pulls the profile for lawyer or regular accounts into
 * the application cache.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountResponse
import com.garnotia.sllawer.http.response.LawyerAccountResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.AccountBean
import com.garnotia.sllawer.ui.activity.dialog.CustomDialog
import com.garnotia.sllawer.utils.AlertPickerUtil
import com.garnotia.sllawer.utils.CommonUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PhotoUtil
import com.garnotia.sllawer.utils.StringUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_my_data.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick

class MyDataActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
        TAG = "MyDataActivity"
    }

    override fun initViews() {
        setContentView(R.layout.activity_my_data)
        // setUI reads account, so account has to be assigned before the first setUI call.
        account = mApplication.userInfo
        setUI()
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        // The certification row is shown and clickable only for lawyer accounts and is hidden for
        // everyone else.
        if (mHttpHelp.getIsLawer()) {
            mRlCertify.visibility = View.VISIBLE
            mRlCertify.onClick {
                startActivity(intentFor<CertifyResultActivity>())
            }
        } else {
            mRlCertify.visibility = View.GONE
        }

        // checkPermistion dereferences neededPermissions with !!, so this must be set before the
        // checkPermistion calls in backBitmap and further down.
        neededPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionUtil = PermissionUtil(this, neededPermissions)

        mRlNick.onClick {
            CustomDialog.Builder(mContext)
                    .setDefaultEdit("请输入昵称")
                    .setText(if (StringUtils.isEmpty(account?.nikename)) "" else account?.nikename)
                    .setTitle("修改昵称")
                    .setPositiveButton("确定", object : CustomDialog.OnPositiveClickListener {
                        override fun onClick(dialog: DialogInterface, text: String) {
                            // An empty nickname keeps the dialog open with a toast. A non-empty
                            // one changes only the local account and the label until the submit
                            // click sends it.
                            if (!StringUtils.isEmpty(text)) {
                                dialog.dismiss()
                                account?.nikename = text
                                setUI()
                            } else {
                                showToast("昵称不可为空")
                            }
                        }
                    })
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .create().show()
        }
        mPhotoUtil = PhotoUtil(this)
        mPhotoUtil?.setGetBitmapListener(object : PhotoUtil.GetBitmapListener {
            // Runs once PhotoUtil has a bitmap from the camera or album. Without the storage
            // permission, checkPermistion also shows its prompt, and mFilePath keeps its earlier
            // value.
            override fun backBitmap(bitmap: Bitmap) {
                if (checkPermistion()) {
                    // The name is "ex" plus the current millisecond time plus ".jpeg", so each
                    // saved picture gets its own file instead of overwriting the last.
                    mFileName = "ex" + System.currentTimeMillis() + ".jpeg"
                    mFilePath = Environment.getExternalStorageDirectory().path + File.separator + mFileName
                    CommonUtil.saveBmpToFile(bitmap, mFilePath, 100)
                    // The preview loads from the local file just written, not from the server,
                    // because nothing is uploaded until submit.
                    Glide.with(mContext).load(mFilePath).dontAnimate().into(mIvHead)
                } else {
                    showToast("请设置存储权限")
                }
            }
        })
        mRlHead.onClick {
            changePic()
        }
        mRlGender.onClick {
            val listGender = ArrayList<String>()
            listGender.add("男")
            listGender.add("女")
            // Position 0 maps to 男 and sex "0", and any other position maps to 女 and "1". This
            // agrees with setUI, which shows 男 only for "0".
            AlertPickerUtil.alertBottomWheelOption(mContext, listGender, object : AlertPickerUtil.OnWheelViewClick {
                override fun onClick(view: View, postion: Int) {
                    mTvGender.setText(if (postion == 0) "男" else "女")
                    account?.sex = if (postion == 0) "0" else "1"
                }
            })
        }
        // Checks on opening so the permission prompt appears before the user picks a picture.
        checkPermistion()
        mTvRegisterUserAction.onClick {
            // Null or empty nickname and sex are normalized before sending. The file is built from
            // mFilePath whether or not a new picture was saved in this session.
            mHttpHelp.getChangePersonalData(if (StringUtils.isEmpty(account?.nikename)) "" else account?.nikename, if (StringUtils.isEmpty(account?.sex)) "" else account?.sex, File(mFilePath), object : ModuleBaseHttpRequestCallback<StringResponse>() {
                override fun onLogicSuccess(t: StringResponse?) {
                    super.onLogicSuccess(t)
                    showToast("修改成功")
                    // t?.data is passed through mHttpHelp.getFulPic, and the result replaces
                    // head_photo before the account is saved to the application.
                    val url = mHttpHelp.getFulPic(t?.data)
                    account?.head_photo = url
                    mApplication.saveUserInfo(account)
                    // The caller receives result code 2000 in its onActivityResult after a
                    // successful save.
                    setResult(2000)
                    finish()
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                }
            })
        }
    }

    /**
     * Working copy of the profile that the dialogs edit and that submit sends and saves.
     */
    var account: AccountBean? = null
    /**
     * Set only in backBitmap, to the full external-storage path of the last saved picture.
     */
    var mFilePath: String? = ""
    var mFileName: String? = null

    /**
     * Returns true only if every permission in neededPermissions is granted. neededPermissions
     * must already be set, or the !! throws. Below API 23 there is no runtime request, so the user
     * is sent to the app settings instead.
     */
    fun checkPermistion(): Boolean {
        var ishas = false
        var hasPermission = true
        for (i in neededPermissions!!) {
            // Because of &&, one missing permission makes the whole result false.
            hasPermission = hasPermission && PermissionUtil.checkPermission(mContext, i)
        }
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT < 23) {
                permissionUtil?.showDialogTipUserGoToAppSettting()
            } else {
                permissionUtil?.showDialogTipUserRequestPermission()
            }
        } else {
            ishas = true
        }
        return ishas
    }

    override fun fetchData(fetchDataStyle: Int) {
        if (mHttpHelp.getIsLawer()) {
            // Lawyer profiles arrive nested under data.detail. Their fields are copied onto the
            // cached userInfo, which is then saved.
            mHttpHelp.getPersonalMessage(object : ModuleBaseHttpRequestCallback<LawyerAccountResponse>() {
                override fun onLogicSuccess(t: LawyerAccountResponse?) {
                    super.onLogicSuccess(t)
                    val account = mApplication.userInfo
                    account.id = t?.data?.detail?.id
                    account.head_photo = t?.data?.detail?.head_photo
                    account.nikename = t?.data?.detail?.nikename
                    account.sex = t?.data?.detail?.sex
                    account.phone = t?.data?.detail?.phone
                    mApplication.saveUserInfo(account)
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                }
            })
        } else {
            // Regular accounts carry the same fields directly under data.
            mHttpHelp.getPersonalMessage(object : ModuleBaseHttpRequestCallback<AccountResponse>() {
                override fun onLogicSuccess(t: AccountResponse?) {
                    super.onLogicSuccess(t)
                    val account = mApplication.userInfo
                    account.id = t?.data?.id
                    account.head_photo = t?.data?.head_photo
                    account.nikename = t?.data?.nikename
                    account.sex = t?.data?.sex
                    account.phone = t?.data?.phone
                    mApplication.saveUserInfo(t?.data)
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                }
            })
        }
    }

    fun setUI() {
        // An empty nickname or phone shows 未设置, and the avatar falls back to the default head
        // image while loading.
        mTvNick.setText(if (StringUtils.isEmpty(account?.nikename)) "未设置" else account?.nikename)
        Glide.with(this).load(mHttpHelp.getFulPic(account?.head_photo)).placeholder(R.mipmap.ic_head_default).dontAnimate().into(mIvHead)
        // Any sex other than "0", including null, shows 女.
        mTvGender.setText(if (account?.sex == "0") "男" else "女")
        mTvPhone.setText(if (StringUtils.isEmpty(account?.phone)) "未设置" else account?.phone)
    }

    @Throws(IOException::class)
    fun saveBitmapToJPG(bitmap: Bitmap, file: File) {
        // The picture is redrawn onto a white ARGB_8888 canvas because JPEG keeps no alpha, so
        // transparent pixels come out white instead of black.
        val newBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val stream = FileOutputStream(file)
        // JPEG quality 80 here, while backBitmap saves at 100 through CommonUtil.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        stream.close()
    }

    var mPhotoUtil: PhotoUtil? = null
    var permissionUtil: PermissionUtil? = null
    var neededPermissions: Array<String>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and album results go to PhotoUtil, which in turn calls the backBitmap listener
        // set in initViews.
        mPhotoUtil?.backPhotoInfo(requestCode, resultCode, data)
    }

    private fun changePic() {
        val alertDialog = android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle("选择图片")
                .setItems(R.array.items_dialog_photo, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Index 0 takes a photo and index 1 opens the album, following the order
                        // of R.array.items_dialog_photo. Any other index only dismisses the
                        // dialog.
                        when (which) {
                            0 ->                               //拍照
                                mPhotoUtil?.takePicture()
                            1 ->                                //从相册中获取
                                mPhotoUtil?.openAlbum()
                        }
                        dialog.dismiss()
                    }
                })
        alertDialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 321 is handled, and any other code gets just the super call.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT < 23) {
                return
            }
            // an interrupted request delivers empty results
            if (grantResults.isEmpty()) {
                return
            }

            // Only the first result is checked, since neededPermissions holds a single permission.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //如果没有获取权限，那么可以提示用户去设置界面--->应用权限开启权限
                // When no rationale should be shown the user has chosen not to be asked again, so
                // only the settings screen can grant it; otherwise the screen closes.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // The settings dialog is the only remaining way to grant the permission after
                    // the user has declined it for good.
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                } else {
                    finish()
                }
            } else {
                //获取权限成功
                startLocation()
                // The success toast shows after startLocation returns.
                Toast.makeText(mContext, "权限获取成功", Toast.LENGTH_SHORT).show()
            }
        }
    }


}
