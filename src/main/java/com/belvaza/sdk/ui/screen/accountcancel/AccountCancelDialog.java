/*
 * Runs the account-cancellation dialog, which collects four text fields, an agreement checkbox and
 * exactly three photos, each taken with the camera or picked from the gallery. A tap on a photo
 * slot stores its index in selectedImageIndex, and the camera or gallery result is then written
 * into that slot's view and into imagePaths. On submit, all three files go to object storage
 * through an uploader that showOssConfig builds on a background thread. The callbacks count
 * finished uploads under a lock on the dialog, and only after the third one do the returned URLs
 * and the field text go to presenter.submitCancel. initView reads views that initData looks up, so
 * initData has to run first.
 */
package com.belvaza.sdk.ui.screen.accountcancel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.bumptech.glide.Glide;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.OSSConfig;
import com.belvaza.sdk.service.OssUploader;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.PermissionTipsDialog;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the View that AccountCancelPresenter calls back, and routes every click from the form
 * and the photo popup through the single onClick dispatcher below.
 */
public class AccountCancelDialog extends BaseMvpDialogFragment<AccountCancelPresenter> implements View.OnClickListener, AccountCancelContract.View {
    private TextView titleView;
    private View contentView;
    private EditText nameInput;
    private EditText idNumberInput;
    private EditText reasonInput;
    private EditText contactInput;
    private CheckBox agreeCheckBox;
    private ImageView closeButton;
    private EditTextRelateButton submitButton;
    private TextView agreementTextView;
    private LinearLayout bottomLayout;
    private LinearLayout formLayout;
    private Button agreementBackButton;
    private WebView agreementWebView;
    private TextView resultView;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private RelativeLayout imageContainer1;
    private RelativeLayout imageContainer2;
    private RelativeLayout imageContainer3;
    private PopupWindow pickerPopup;
    private TextView pickFromAlbumView;
    private TextView takePhotoView;
    private TextView cancelPopupView;
    private ImageView deleteButton1;
    private ImageView deleteButton2;
    private ImageView deleteButton3;

    /**
     * Holds the camera's target file or the copy of a gallery pick; it is replaced on each capture
     * or pick, so it always refers to the latest one.
     */
    private File photoFile;
    /**
     * Both request codes are matched in onActivityResult to tell a camera result from a gallery
     * result.
     */
    private final int requestCodeCamera = 100;
    private final int requestCodePick = 200;
    /**
     * Maps slot 0, 1 or 2 to a local file path; deleting a photo stores "" instead of removing the
     * key, so the size can stay 3 while a slot is empty.
     */
    private Map<Integer, String> imagePaths;
    /**
     * Set by the upload callbacks according to the slot index, then read together once all three
     * uploads have finished.
     */
    private String uploadedUrl1;
    private String uploadedUrl2;
    private String uploadedUrl3;
    private Uri photoUri;
    /**
     * Set only by onCancelSuccess; once true, the confirm button closes the dialog.
     */
    private boolean resultShown;
    /**
     * Stays null until the thread started in showOssConfig assigns it, and uploadImagesAndSubmit
     * checks for that.
     */
    private OssUploader ossUploader;
    /**
     * The middle part of every object key, placed between ossPrefix and the file name.
     */
    private String ossFolder = "logoffapply/";
    private String ossPrefix;
    private LoadingDialog loadingDialog;
    /**
     * Set by a tap on a photo view before the popup opens, and read after the camera or gallery
     * returns to decide which slot gets the image.
     */
    private int selectedImageIndex;

    // 顶部是否要显示隐私协议
    private boolean showingAgreement;

    private PermissionTipsDialog permissionHelper;

    // 通过文件路径构建Bitmap对象，然后按照Bitmap的大小来压缩，设置给控件
    private void displayCapturedPhoto() {
        // Decodes only the bounds first, which reads the size without allocating pixels, then
        // decodes again with a sample size; for example a 4000×3000 photo in a 400×200 view gives
        // min(10, 15) = 10.
        int destWidth = photoView1.getWidth();
        int destHeight =  photoView1.getHeight();
        LogUtil.info("控件宽： "+destWidth+"     高："+destHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(),options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        LogUtil.info("图片宽： "+srcWidth+"     高："+srcHeight);
        // Taking the smaller ratio keeps both sides of the decoded bitmap at least as large as the
        // view.
        int sampleSize = Math.min(srcWidth/destWidth,srcHeight / destHeight);
        LogUtil.info("比例： "+sampleSize);

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;//图片要压缩的倍数
        options.inPurgeable = true;
        String imagePath = photoFile.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
        LogUtil.info("占用大小："+bitmap.getByteCount());
        if (selectedImageIndex == 0) {
            photoView1.setImageBitmap(bitmap);
            deleteButton1.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 1) {
            photoView2.setImageBitmap(bitmap);
            deleteButton2.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 2) {
            photoView3.setImageBitmap(bitmap);
            deleteButton3.setVisibility(View.VISIBLE);
        }
        // Upload reads this path, not the bitmap, so the full-size file is what gets sent.
        imagePaths.put(selectedImageIndex, imagePath);
    }

    // 高亮显示隐私协议
    private void highlightAgreement() {
        // Colours and underlines the bracketed agreement title inside the prompt text; the span
        // length 12 equals the character count of the searched title, brackets included.
        String text = Functions.getResourceStr(ResourceHolder.StringRes.protocolText3);
        int agreementStart = text.indexOf("《示例公司账号注销协议》");
        SpannableString spannable = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Functions.getColorResource(getHostActivity(), ResourceHolder.ColorRes.agreementBlue));
        spannable.setSpan(colorSpan, agreementStart, agreementStart + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(underlineSpan, agreementStart, agreementStart + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTextView.setText(spannable);
    }

    /**
     * Validates the three slots, then starts three uploads at once; the result arrives later
     * through onUploadCompleted, not through a return value.
     */
    private void uploadImagesAndSubmit() {
        int length;
        // Both counters are reset on every attempt, so a count or failure left over from an
        // earlier submit cannot end or spoil this one.
        uploadFailed = false;
        finishedUploadCount = 0;
        length = imagePaths.size();
        // Fewer than three keys means at least one slot was never filled.
        if (length != 3) {
            ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.cancelTips2));
            return;
        }
        for (int i = 0; i < length; i++) {
            // A slot whose photo was deleted holds "" and is rejected here.
            if (TextUtils.isEmpty(imagePaths.get(i))) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.cancelTips2));
                return;
            }
        }
        // Without an uploader the configuration is requested again and the user sees the failure
        // toast; a later tap can then succeed.
        if (ossUploader == null) {
            presenter.requestOssConfig(false);
            ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgFailure));
            return;
        }
        // This progress dialog is dismissed in onUploadCompleted through hideProgress.
        loadingDialog.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgTips));
        for (int i = 0; i < length; i++) {
            String path = imagePaths.get(i);
            LogUtil.info("提交阿里OSS 图片地址:" + path);
            // An effectively final copy of the loop index, which the anonymous callback needs to
            // capture.
            int index = i;
            // The object key is built from the config prefix, the folder, the user id, the current
            // milliseconds and the slot, for example prefix + "logoffapply/" + "123_1700000000000_0.jpg".
            String objectKey = ossPrefix + ossFolder + AccountManager.getInstance().getCurrentUser().getUserId() + "_" + System.currentTimeMillis() + "_" + index + ".jpg";
            ossUploader.uploadFile(objectKey, path, new BelvaZaCallBack() {
                @Override
                public void onFailure(int code, String msg) {
                    // A failure still counts toward the three, so the completion check runs even
                    // when an upload fails. The uploads end on the client's own threads, together.
                    synchronized (AccountCancelDialog.this) {
                        finishedUploadCount++;
                        uploadFailed = true;
                        onUploadCompleted();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    synchronized (AccountCancelDialog.this) {
                        finishedUploadCount++;
                        if (index == 0) {
                            uploadedUrl1 = result.toString();
                        } else if (index == 1) {
                            uploadedUrl2 = result.toString();
                        } else if (index == 2) {
                            uploadedUrl3 = result.toString();
                        }
                        onUploadCompleted();
                    }
                }
            });
        }
    }

    /**
     * Shared by the upload callbacks; every change happens inside synchronized blocks on the
     * dialog instance.
     */
    int finishedUploadCount;
    boolean uploadFailed;

    /**
     * Runs inside the caller's lock and acts only at the third completion; for example success,
     * failure, success gives a count of 3 with uploadFailed true, so only the failure toast
     * appears and nothing is submitted.
     */
    private void onUploadCompleted() {
        if (finishedUploadCount == 3) {
            // hideProgress posts the dismissal to the UI thread, because this method runs on an
            // upload callback thread.
            hideProgress();
            if (uploadFailed) {
                // 上传失败
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgFailure));
            } else {
                LogUtil.info("图片url: " + uploadedUrl1 + "\n" + uploadedUrl2 + "\n" + uploadedUrl3);
                presenter.submitCancel(nameInput.getText().toString(), idNumberInput.getText().toString(), reasonInput.getText().toString(), contactInput.getText().toString(), uploadedUrl1, uploadedUrl2, uploadedUrl3);
            }
        }
    }

    /**
     * Deletes every file directly inside the app's external pictures folder, the same folder
     * launchCamera and saveUriToFile write to, so photos from an earlier opening do not pile up.
     */
    private void clearCachedPhotos() {
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (file.exists()) {
            File[] files = file.listFiles();
            int length = files.length;
            for (int i = 0; i < length; i++) {
                File child = files[i];
                child.delete();
            }
        }
    }

    /**
     * Supplies the base file name for gallery copies in saveUriToFile.
     */
    private String currentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return format.format(System.currentTimeMillis());
    }

    // 从相册获取图片
    private void openGallery() {
        // Offers a chooser whose main entry is GET_CONTENT and whose extra initial entry is a
        // MediaStore PICK, both limited to images; the choice returns with requestCodePick.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        startActivityForResult(chooserIntent, requestCodePick);
    }

    /**
     * Inflates the popup once on first use and reuses it afterwards; its three entries report back
     * through onClick.
     */
    public void showPickerPopup() {
        hideKeyboard();
        if (pickerPopup == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(ResourceHolder.LayoutRes.photoSelectLayout, null);
            pickFromAlbumView = view.findViewById(ResourceHolder.IdRes.albumView);
            takePhotoView = view.findViewById(ResourceHolder.IdRes.cameraView);
            cancelPopupView = view.findViewById(ResourceHolder.IdRes.cancelView);
            pickFromAlbumView.setOnClickListener(this);
            takePhotoView.setOnClickListener(this);
            cancelPopupView.setOnClickListener(this);
            pickerPopup = new PopupWindow();
            pickerPopup.setContentView(view);
            pickerPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pickerPopup.setFocusable(true);
            pickerPopup.setOutsideTouchable(false);
            // 设置半透明
            ColorDrawable dw = new ColorDrawable(Functions.getColorResource(getHostActivity(), ResourceHolder.ColorRes.halfTransparent));
            pickerPopup.setBackgroundDrawable(dw);
        }
        // Anchored to the bottom of the dialog's root view.
        pickerPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    // 号召拍摄照片功能
    public void launchCamera() {
        // 创建File对象，用于存储拍照后的图片
        String directoryPath =  getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        LogUtil.info("照片目录："+directoryPath);
        photoFile = new File(directoryPath,"BelvaZa_IMG_" + selectedImageIndex + "_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT > 23) {
            photoUri = FileProvider.getUriForFile(getContext(), getHostActivity().getPackageName() + ".ys4funfileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        // Intent除了用来启动activity,还可以用来传递数据
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this URI, and displayCapturedPhoto later reads it
        // back through photoFile's path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent,requestCodeCamera);
    }

    // 隐藏加载进度
    @Override
    public void hideProgress() {
        // Posted to the UI thread because upload callbacks call this from other threads.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        // Also posted to the UI thread, in the same way as hideProgress.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show("");
            }
        });
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceHolder.LayoutRes.accountCancelLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("onActivityResult  返回");
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestCodeCamera) {
            // 通过文件路径构建Bitmap对象，然后按照Bitmap的大小来压缩，设置给控件
            displayCapturedPhoto();
        } else if (requestCode == requestCodePick) {
            // The preview comes straight from the URI through Glide, while the upload needs a
            // local path, so the content is also copied into a file.
            loadPickedImage(data.getData());
            photoFile = saveUriToFile(getHostActivity(), data.getData());
            // If the copy fails, the preview stays visible but the slot gets no path, and submit
            // then reports a missing photo.
            if (photoFile == null) {
                return;
            }
            imagePaths.put(selectedImageIndex, photoFile.getAbsolutePath());
            LogUtil.info("照片地址  ："+photoFile.getAbsolutePath()+"             "+photoFile.exists());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHolder.IdRes.backImage) {
            dismissSafely();
        } else if (id == ResourceHolder.IdRes.submitButton) {
            uploadImagesAndSubmit();
        } else if (id == ResourceHolder.IdRes.protocolView) {
            // Switches to the agreement page by hiding the form and close button and showing the
            // web view, and turns confirmButton into its back button.
            contentView.setVisibility(View.GONE);
            showingAgreement = true;
            formLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            agreementWebView.setVisibility(View.VISIBLE);
            agreementBackButton.setVisibility(View.VISIBLE);
            titleView.setText(ResourceHolder.StringRes.protocolText4);
        } else if (id == ResourceHolder.IdRes.confirmButton) {
            // Confirm first leaves the agreement page; otherwise it closes the dialog only once
            // the result is shown, and in any other state it does nothing.
            if (showingAgreement) {
                showingAgreement = false;
                contentView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);
                agreementBackButton.setVisibility(View.GONE);
                agreementWebView.setVisibility(View.GONE);
                titleView.setText(ResourceHolder.StringRes.accountCancelTitle);
            } else if (resultShown) {
                dismissSafely();
            }
        } else if (id == ResourceHolder.IdRes.clickContentLayout) {
            hideKeyboard();
        } else if (id == ResourceHolder.IdRes.image1) {
            selectedImageIndex = 0;
            showPickerPopup();
        } else if (id == ResourceHolder.IdRes.image2) {
            selectedImageIndex = 1;
            showPickerPopup();
        } else if (id == ResourceHolder.IdRes.image3) {
            selectedImageIndex = 2;
            showPickerPopup();
        } else if (id == ResourceHolder.IdRes.closeImage1) {
            // Storing "" rather than removing the key keeps the map size stable, and the emptiness
            // check in uploadImagesAndSubmit catches it.
            imagePaths.put(0, "");
            deleteButton1.setVisibility(View.GONE);
            photoView1.setImageDrawable(null);
        } else if (id == ResourceHolder.IdRes.closeImage2) {
            imagePaths.put(1, "");
            deleteButton2.setVisibility(View.GONE);
            photoView2.setImageDrawable(null);
        } else if (id == ResourceHolder.IdRes.closeImage3) {
            imagePaths.put(2, "");
            deleteButton3.setVisibility(View.GONE);
            photoView3.setImageDrawable(null);
        } else if (id == ResourceHolder.IdRes.cancelView) {
            dismissPickerPopup();
        } else if (id == ResourceHolder.IdRes.albumView) {
            openGallery();
            dismissPickerPopup();
        } else if (id == ResourceHolder.IdRes.cameraView) {
            // The popup is closed first so it does not cover the permission explanation dialog.
            dismissPickerPopup();
            //相机拍摄则需要动态获取涉及危险行为的权限
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(getHostActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // An explanation is shown before the system request, and the system dialog
                    // opens only if the user allows it; request code 123 is matched in
                    // onRequestPermissionsResult.
                    permissionHelper.show(Functions.getResString(getContext(), "ys4funAccountCancelPermissionTips"), new PermissionTipsDialog.TipsCallback() {
                        @Override
                        public void onReject() {
                            LogUtil.debug("reject camera permission");
                        }

                        @Override
                        public void onAllow() {
                            AccountCancelDialog.this.requestPermissions(new String[] { Manifest.permission.CAMERA }, 123);
                        }
                    });
                } else {
                    launchCamera();
                }
            } else {
                //Android版本低于23，无需动态申请权限，直接拍照。
                launchCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only CAMERA is requested; a denial or an empty
        // result does nothing.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window on every start: 70% of the screen width in landscape, 80% in portrait.
        setDialogWidth(getResources().getConfiguration().orientation, 0.7f, 0.8f);
        // 适配界面
        adjustLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initView() {
        // The path map is created here, so no photo click can be handled before initView has run.
        imagePaths = new HashMap<>();
        loadingDialog = new LoadingDialog(getHostActivity());
        String agreementUrl = getResources().getString(ResourceHolder.StringRes.agreementUrl);
        agreementWebView.loadUrl(agreementUrl);
        highlightAgreement();
        // The answer comes back through showOssConfig, which builds the uploader.
        presenter.requestOssConfig(true);
        clearCachedPhotos();
    }

    @Override
    protected void initData() {
        contentView = rootView.findViewById(ResourceHolder.IdRes.contentView);
        nameInput = rootView.findViewById(ResourceHolder.IdRes.nameInput);
        idNumberInput = rootView.findViewById(ResourceHolder.IdRes.idNumInput);
        reasonInput = rootView.findViewById(ResourceHolder.IdRes.reasonInput);
        contactInput = rootView.findViewById(ResourceHolder.IdRes.contactInput);
        agreeCheckBox = rootView.findViewById(ResourceHolder.IdRes.checkButton);
        submitButton = rootView.findViewById(ResourceHolder.IdRes.submitButton);
        agreementTextView = rootView.findViewById(ResourceHolder.IdRes.protocolView);
        titleView = rootView.findViewById(ResourceHolder.IdRes.titleView);
        resultView = rootView.findViewById(ResourceHolder.IdRes.resultView);
        formLayout = rootView.findViewById(ResourceHolder.IdRes.contentLayout);
        bottomLayout = rootView.findViewById(ResourceHolder.IdRes.clickContentLayout);
        closeButton = rootView.findViewById(ResourceHolder.IdRes.backImage);
        agreementWebView = rootView.findViewById(ResourceHolder.IdRes.webView);
        agreementBackButton = rootView.findViewById(ResourceHolder.IdRes.confirmButton);
        imageContainer1 = rootView.findViewById(ResourceHolder.IdRes.relativeLayout1);
        imageContainer2 = rootView.findViewById(ResourceHolder.IdRes.relativeLayout2);
        imageContainer3 = rootView.findViewById(ResourceHolder.IdRes.relativeLayout3);
        photoView1 = rootView.findViewById(ResourceHolder.IdRes.image1);
        photoView2 = rootView.findViewById(ResourceHolder.IdRes.image2);
        photoView3 = rootView.findViewById(ResourceHolder.IdRes.image3);
        deleteButton1 = rootView.findViewById(ResourceHolder.IdRes.closeImage1);
        deleteButton2 = rootView.findViewById(ResourceHolder.IdRes.closeImage2);
        deleteButton3 = rootView.findViewById(ResourceHolder.IdRes.closeImage3);
        submitButton.addWatchedView(nameInput).addWatchedView(idNumberInput).addWatchedView(reasonInput).addWatchedView(contactInput).addWatchedView(agreeCheckBox);
        permissionHelper = new PermissionTipsDialog(getHostActivity());
    }

    @Override
    protected void initListener() {
        bottomLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        agreementBackButton.setOnClickListener(this);
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
    }

    @Override
    protected AccountCancelPresenter createPresenter() {
        return new AccountCancelPresenter();
    }

    public void dismissPickerPopup() {
        if (pickerPopup != null && pickerPopup.isShowing()) {
            pickerPopup.dismiss();
        }
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        // 屏幕方向变化时，调整弹窗宽度
        setDialogWidth(orientation, 0.7f, 0.8f);
    }

    @Override
    protected void setDialogWidth(int orientation, float widthPercentLandscape, float widthPercentPortrait) {
        // Does nothing while no dialog exists; for example, a 1080×2400 portrait screen at 0.8
        // gives 864 px width with wrap-content height, and a 2400×1080 landscape screen at 0.7
        // gives 1680×864.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏时宽度按横屏比例，高度为屏幕高度的80%
                int width = (int) (metrics.widthPixels * widthPercentLandscape);
                int height = (int) (metrics.heightPixels * 0.8);
                dialog.getWindow().setLayout(width, height);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏时宽度按竖屏比例，高度自适应
                int width = (int) (metrics.widthPixels * widthPercentPortrait);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void adjustLayoutForOrientation(int orientation) {
        // Only portrait changes the photo slots, to 70×56 dp each, converted to pixels for the
        // current screen density; landscape keeps the sizes from the layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer1.getLayoutParams();
            // return the desired number of pixels based on the current logical density of the screen
            layoutParams.width = Functions.dip2px(getContext(), 70);
            layoutParams.height = Functions.dip2px(getContext(), 56);
            imageContainer1.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageContainer2.getLayoutParams();
            layoutParams2.width = Functions.dip2px(getContext(), 70);
            layoutParams2.height = Functions.dip2px(getContext(), 56);
            imageContainer2.setLayoutParams(layoutParams2);
            imageContainer3.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onCancelSuccess() {
        // Replaces the form with the result text and shows confirmButton, which resultShown then
        // turns into a close action.
        formLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        agreementBackButton.setVisibility(View.VISIBLE);
        titleView.setText(ResourceHolder.StringRes.accountCancelResultTitle);
        resultShown = true;
    }

    @Override
    public void showOssConfigError(String error) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showOssConfig(OSSConfig ossConfig) {
        // The prefix is stored at once, but the uploader only appears when the thread finishes;
        // until then submit sees null and asks for the configuration again.
        ossPrefix = ossConfig.getPrefix();
        new Thread() {
            @Override
            public void run() {
                // The STS path from the configuration is relative and is joined onto
                // AppConfig.baseUrl.
                ossUploader = createOssUploader(ossConfig.getEndpoint(), ossConfig.getBucket(), AppConfig.baseUrl + ossConfig.getStsServerUrl());
            }
        }.start();
    }

    public OssUploader createOssUploader(String endpoint, String bucket, String stsServer) {
        // The provider gets temporary credentials from the STS server; 15 s timeouts, up to 5
        // concurrent requests so all three uploads can run together, and 2 retries on error.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000);
        clientConfiguration.setSocketTimeout(15 * 1000);
        clientConfiguration.setMaxConcurrentRequest(5);
        clientConfiguration.setMaxErrorRetry(2);
        OSSClient client = new OSSClient(getHostActivity(), endpoint, credentialProvider, clientConfiguration);
        OSSLog.enableLog();
        return new OssUploader(client, bucket);
    }

    /**
     * 将uri转化成file并保存
     * @param context 上下文
     * @param uri uri文件地址
     */
    public File saveUriToFile (Context context, Uri uri) {
        // Copies the content behind the URI in 1 KB chunks into a time-named file in the app's
        // pictures folder, and returns null if the URI cannot be opened or the copy throws.
        String directoryPath =  context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File file = new File(directoryPath);

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Creates the pictures folder if it is missing, so the FileOutputStream below has a parent
        // directory.
        if (!file.exists()){
            file.mkdir();
        }

        String path = currentTimeString() + ".jpg";
        File imageFile = new File(file, path);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);

            FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            byte[] buf = new byte[1024];
            int len;
            while (-1 != (len = inputStream.read(buf))) {
                fileOutputStream.write(buf, 0, len);
            }
            inputStream.close();
            parcelFileDescriptor.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Glide loads the image asynchronously into the slot that selectedImageIndex names and shows
     * that slot's delete button.
     */
    private void loadPickedImage(Uri uri) {
        if (selectedImageIndex == 0) {
            Glide.with(getHostActivity()).load(uri).into(photoView1);
            deleteButton1.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 1) {
            Glide.with(getHostActivity()).load(uri).into(photoView2);
            deleteButton2.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 2) {
            Glide.with(getHostActivity()).load(uri).into(photoView3);
            deleteButton3.setVisibility(View.VISIBLE);
        }
    }
}
