/*
 * Picks, crops, compresses and Base64-encodes images for upload, then reports the resulting image
 * URL to a listener. The static methods turn a file path into Base64 text, optionally after Luban
 * compression. PicUploadHelper runs a flow hosted by a fragment, and that fragment must forward
 * its onActivityResult here. selectImage opens the gallery, a picked image leads to a square crop
 * written to photoUri, and the crop is saved as a JPEG, encoded and handed to
 * ImageLogoUploadPresenter, which answers through uploadSuccess or uploadFailed. A second path
 * shows a QR code and waits for a PictureUploadNotifyEvent on EventBus that carries the URL.
 */
package com.dravivia.pos.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.QrImageUploadPushType;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.main.api.ApiEndpoints;
import com.dravivia.pos.main.events.PictureUploadNotifyEvent;
import com.dravivia.pos.main.session.AppPaths;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.UploadImageLogoPresenter;
import com.dravivia.pos.presentation.presenter.impl.ImageLogoUploadPresenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class PicUploadUtil {

    /**
     * 通过图片Path 将图片转为 base64编码数据
     */
    public static String encodeBase64FromPath(String path) throws IOException {
        // Reads the whole file into a buffer sized from file.length() cast to int. An IOException
        // from opening or reading propagates to the caller.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // Base64.DEFAULT wraps its output into lines, so the returned string contains line breaks
        // for any input longer than one line's worth of bytes.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 将图片路径对应的图片压缩后转为Base64编码的字符串
     *
     * @return base64 image string
     */
    public static String compressAndEncode(Context context, String filePath) {
        // Any failure in compressing or encoding is printed and turned into a null result, so
        // callers must check for null. This includes Luban returning an empty list, which makes
        // get(0) throw.
        try {
            File compressFile = compressImage(context, filePath);
            return encodeBase64FromFile(compressFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将一个文件转化为 base64字符串
     */
    public static String encodeBase64FromFile(File file) {
        // Reads the file the same way as encodeBase64FromPath, but an IOException, such as a
        // missing file, is printed and null is returned instead of thrown.
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 图片压缩
     */
    public static File compressImage(Context context, String filePath) throws IOException {
        // The sizes before and after compression are logged so Luban's effect can be compared.
        Logger.t("Luban").d("ImageUp Luban Compress before --------> " + FileUtils.getFileLength(filePath));
        // The compressed copy is written into the source file's own directory.
        String dirName = FileUtils.getDirName(filePath);

        File file = Luban.with(context)
                .load(filePath)            // 传人要压缩的图片
                .ignoreBy(500)                                  // 忽略不压缩图片的大小
                .setTargetDir(dirName)                        // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {                        // 设置当前压缩要不要被采纳
                    @Override
                    public boolean apply(String path) {
                        // Returning false for empty paths and .gif paths keeps those files from
                        // being compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .get().get(0);
        Logger.t("Luban").d("ImageUp Luban Compress after --------> " + FileUtils.getFileLength(file));
        return file;
    }

    /**
     * Holds the fragment, target ImageView and listener for one upload screen. It acts as the
     * presenter's view, so upload results come back into uploadSuccess and uploadFailed.
     */
    public static class PicUploadHelper implements UploadImageLogoPresenter.UplodPicView {

        /**
         * Request codes passed to startActivityForResult. onActivityResult uses them to tell a
         * gallery result from a crop result.
         */
        public static final int REQUEST_PICK = 1;
        public static final int REQUEST_CROP = 2;
        private final QrImageUploadPushType pushType;
        private Fragment fragment;
        private ImageView imageView;
        /**
         * File URI that the crop screen writes to and onActivityResult reads back. It is set by
         * selectImage, and a crop result is ignored while it is still null.
         */
        private Uri photoUri;
        private PicUploadResult resultListener;
        private ImageLogoUploadPresenter uploadPresenter;

        public PicUploadHelper(Fragment fragment, QrImageUploadPushType pushType, ImageView imageView, PicUploadResult listener) {
            this.fragment = fragment;
            this.imageView = imageView;
            this.pushType = pushType;
            // Registering here means each helper must later call release. Until then EventBus
            // keeps a reference to it and keeps delivering events.
            EventBus.getDefault().register(this);
            this.resultListener = listener;
        }

        public void release() {
            EventBus.getDefault().unregister(this);
        }

        /**
         * 生成用于存储图片的文件路径 并打开图片选中界面
         */
        public void selectImage() {

            // Every selection reuses the same temp.jpg in the external storage root, so each crop
            // overwrites the previous one.
            photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));

            openGallery();
        }

        /**
         * 生成二维码图片 显示到imageView
         */
        public void showQrCode() {
            // Builds the QR content from the base URL, the current time in milliseconds, the
            // device serial number, a fixed module type and the push type's message. It is then
            // encoded as a 600 by 600 bitmap.
            String qrUrl = ApiEndpoints.prefixBaseUrl("/api/qrCodeUpload?") +
                    "timestamp=" + System.currentTimeMillis()
                    + "&token=" + "token"
                    + "&sn=" + SessionManager.getInstance().getDeviceSn()
                    + "&modType=shop"
                    + "&platform=" + pushType.getTypeMsg();
            Logger.d("Qrurl = " + qrUrl);
            Bitmap qrBitmap = QrCodeEncoder.createQrBitmap(qrUrl, 600, 600);
            // FIT_XY stretches the square bitmap to the view's bounds, so it stays undistorted
            // only in a square view.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(qrBitmap);

        }

        /**
         * 跳转到图片库
         */
        private void openGallery() {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            fragment.startActivityForResult(pickIntent, REQUEST_PICK);
        }

        /**
         * EventBus calls this on the main thread. The URL is forwarded only while the fragment is
         * visible, so events that arrive for a hidden screen are dropped. The payload is cast to
         * String.
         */
        public void onEventMainThread(PictureUploadNotifyEvent event) {
            if (event != null && event.getData() != null && fragment.isVisible()) {

                String imgUrl = (String) event.getData();
                ToastCommom.ToastShow("图片上传成功");
                resultListener.onPicUploadResult(imgUrl);
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled result, or one without an Intent, ends the flow for both request codes.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                return;
            }

            if (requestCode == REQUEST_PICK) {
                // The picked image's content URI goes straight into the crop step, whose output
                // lands at photoUri rather than in the returned Intent.
                cropImage(data.getData());
            }
            if (requestCode == REQUEST_CROP) {
                if (photoUri != null) {
                    // The crop output is decoded from photoUri and shown, then taken back from the
                    // ImageView's BitmapDrawable so that the same bitmap is saved.
                    imageView.setImageBitmap(decodeUri(photoUri));
                    Bitmap orc_bitmap = (((BitmapDrawable) (imageView.getDrawable())).getBitmap());

                    // The saved copy gets a random UUID name under AppPaths.IMAGE_DIR. The upload
                    // key uses a second, separate UUID, so the two names differ.
                    String fileName = UUID.randomUUID().toString();
                    String path = AppPaths.IMAGE_DIR + fileName + ".jpg";
                    File file = new File(path);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // Quality 100 re-encodes the cropped bitmap at maximum JPEG quality before
                        // it is read back as Base64.
                        orc_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        imageView.setImageBitmap(orc_bitmap);

                        ShopSetUploadImageParam param = new ShopSetUploadImageParam();
                        param.setModType("shop");
                        param.setUploadKey(UUID.randomUUID().toString() + ".jpg");
                        param.setFile(PicUploadUtil.encodeBase64FromPath(path));
                        CommodityRepository repository = RepositoryManagerImpl.getInstance().getCommodityRepository();
                        // A new presenter is created for each upload, with this helper passed as
                        // its view.
                        uploadPresenter = new ImageLogoUploadPresenter(repository, this);
                        uploadPresenter.uploadImageLogo(param);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void cropImage(Uri uri) {
            // Launches the system crop activity with a 1:1 frame and 600 by 600 JPEG output
            // written to photoUri. Because return-data is false, the image is read from that URI
            // instead of from the result extras.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 600);// 输出图片大小
            intent.putExtra("outputY", 600);
            intent.putExtra("scale", true);// 设置缩放
            intent.putExtra("return-data", false); // 取消返回图片 改为通过getUri来获取输出的图像
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 输出路径
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
            intent.putExtra("noFaceDetection", true);
            fragment.startActivityForResult(intent, REQUEST_CROP); // 打开截图界面
        }

        /**
         * 通过uri查询bitmap
         */
        private Bitmap decodeUri(Uri uri) {
            try {
                // Returns null when the URI cannot be opened, and BitmapFactory.decodeStream
                // returns null for data it cannot decode.
                InputStream input = fragment.getContext().getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(input);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void uploadSuccess(UploadImageDataModel data) {

            // Code 0 with a URL shows success and notifies the listener. Code 0 with a null URL
            // shows nothing and calls nothing. Any other code shows a failure toast. The raw
            // result is logged in every case.
            if (data.getCode() == 0) {
                if (data.getUrl() != null) {
                    ToastCommom.ToastShow("图片上传成功");
                    resultListener.onPicUploadResult(data.getUrl());
                }
            } else {
                ToastCommom.ToastShow("图片上传失败");
            }
            Logger.e(data + "---------商品编辑图片返回参数");
        }

        @Override
        public void uploadFailed(int err, String msg) {

            // Shows the message supplied by the presenter as it is.
            ToastCommom.ToastShow(msg);
        }
    }

    /**
     * 返回操作
     */
    public interface PicUploadResult {
        /**
         * 当图片上传之后 返回图片Url
         */
        void onPicUploadResult(String imgUrl);
    }

}
