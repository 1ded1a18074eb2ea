package com.altavel.adsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.ClickParser;
import com.altavel.adsdk.gdService;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.widget.CloseView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    //判断是否为DeepLink
    public static boolean isDeepLink(String url) {
        if (!isHttpUrl(url)) {
            return true;
        } else {
            return false;
        }
    }

    //判断是否为http/https
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return true;
        } else {
            return false;
        }
    }

    //判断url是否能可以直接跳转,直接跳转不成功判断为非法的deeplink
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.queryIntentActivities(intent, 0).isEmpty()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    //提取关键字
    public static ArrayList<String> string2List(String resudata) {
        ArrayList<String> resluition = new ArrayList<>();
        try {
            SDKLog.e("info", "string2List:" + resudata);
            StringTokenizer st = new StringTokenizer(resudata, "@@");
            while (st.hasMoreTokens()) {
                resluition.add(st.nextToken());
            }
        } catch (Exception e) {

        }
        return resluition;
    }

    //拼接关键字
    public static String list2String(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        try {
            for (String item : list) {
                buffer.append(item).append("@@");
            }
        } catch (Exception e) {
        }
        return buffer.toString();
    }

    //吐司提示
    public static void showToast(Context mContext, String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    private static ThreadPoolExecutor mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    // 从网络地址读取图片数据为byte[]
    public static byte[] getImage(String path) {
        // 通过输入流获取图片数据
        URL url;
        try {

            url = new URL(path);
            // 创建连接类
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            // 设置请求方法方式
            urlConnection.setRequestMethod("GET");
            // 设置超时时间
            urlConnection.setReadTimeout(6000);
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                byte[] data = readStream(is);
                if (is != null) {
                    is.close();
                }
                return data;
            } else {
                return null;
            }

        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }

    private static final String KEY_ALGORITHM = "RSA";
    private static final int MAX_ENCRYPT_BLOCK = 240;

    private static String encryptByPublic(byte[] data, String publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {
        // 得到公钥
        byte[] keyBytes = java.util.Base64.getDecoder().decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        StringBuffer sb = new StringBuffer();
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                sb.append("str" + i).append("=" + URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(cache)));
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
                sb.append("str" + i).append("=" + URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(cache)));
            }
            sb.append("&");
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        sb.append("num=" + i);
        sb.append("&");
        sb.append("encode=1");
        return sb.toString();
    }

    //apk是否存在
    public static boolean apkExists(String apk_path) {
        File apkFile = new File(apk_path);
        SDKLog.e("info", "exists:" + apkFile.exists());
        if (!apkFile.exists()) {
            return false;
        } else {
            if (apk_path.contains(".apk") || apk_path.contains(".ap")) {
                return true;
            } else if (apk_path.contains(".tmp")) {
                return false;
            } else {
                return true;
            }
        }
    }

    //超过一天，清除下载目录下所有文件
    public static void DeleteDownLoadContentFileByTimeInterval(Context context) {
        try {
            long curTime = 0;
            if (PreferencesHelper.getInstance(context).getDelDirTime() == 0) {
                PreferencesHelper.getInstance(context).saveDelDirTime();
            }
            curTime = PreferencesHelper.getInstance(context).getDelDirTime();
            long currTime = System.currentTimeMillis();
            long t = 24 * 60 * 60 * 1000;
            long s = (((currTime - curTime)));
            SDKLog.e("info", "s-->"+s+"   t-->"+t);
            s = s / t;
            SDKLog.e("info", "s--->"+s);
            if (s >= 1) {
                deleteDirWithFile(new File(gdService.DL_PATH), false);
                //删除以后从新存储时间
                PreferencesHelper.getInstance(context).saveDelDirTime();
            }
        } catch (Exception es) {
            es.printStackTrace();
        }

    }

    // 删除文件夹和文件夹里面的文件
    public static void deleteDirWithFile(File dir, boolean deleteDir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        SDKLog.e("info:", "deleteDirWithFile--->");
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file, false); // 递规的方式删除文件夹
        }
        if (deleteDir == true) {
            dir.delete();// 删除目录本身
        }
    }

    //删除文件
    public static void deleteFile(File apkPath) {
        SDKLog.e("info", "VurlMd5 deleteFile:" + apkPath);
        if (apkPath == null || !apkPath.exists()) {
            SDKLog.e("info:", "deleteFile--->文件不存在");
            return;
        }
        if (apkPath.exists()) {
            apkPath.delete();// 删除文件本身
        }
    }

    //解析深度链接，取出网址
    public static String getUrlFromDepLink(String deepLink) {
        String url = deepLink;
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = Uri.parse(url).getQueryParameterNames();
        Iterator<String> it = queryParameterNames.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("params")) {
                List<String> values = uri.getQueryParameters("params");
                SDKLog.e("info", values.toString());
                for (String s : values) {
                    if (s.contains("url")) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            url = jsonObj.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        SDKLog.e("info", "getUrlFromDepLink:" + url);
        return url;
    }

    //替换上报事件
    public static ArrayList<String> replaceClickId(ArrayList<String> arrayList, String clickId) {
        if (arrayList != null && !TextUtils.isEmpty(clickId)) {
            for (int i = 0; i < arrayList.size(); i++) {
                String oldurl = arrayList.get(i);
                String newurl = oldurl.replaceAll("__CLICK_ID__", clickId);
                arrayList.set(i, newurl);
            }
            SDKLog.e("info", "replaceClickId-上报事件替换 ----:" + arrayList.toString());
        }
        return arrayList;
    }

    //图片旋转
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix;
        matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                false);
        if (!rotaBitmap.equals(bitmap)) {
            bitmap.recycle();
        }
        return rotaBitmap;
    }

    //保存bitmap到本地。
    public static String saveBitmap(String bitName, Bitmap mBitmap) {
        if (!new File(gdService.DL_PATH).exists()) {
            new File(gdService.DL_PATH).mkdirs();
        }
        File f = new File(gdService.DL_PATH + bitName + ".png");
        try {
            f.createNewFile();
        } catch (IOException e) {
            System.out.println("在保存图片时出错：" + e.toString());
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            return "create_bitmap_error";
        }
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    //返回新的list 去掉了重复的。
    public static ArrayList<String> mergeList(ArrayList<String> click_urls, ArrayList<String> extend_click_urls) {
        ArrayList<String> mList = new ArrayList<>();
        if (click_urls != null) {
            mList.addAll(click_urls);
        }
        if (extend_click_urls != null) {
            mList.addAll(extend_click_urls);
        }
        HashSet h = new HashSet(mList);
        mList.clear();
        return new ArrayList<String>(h);
    }

    //获取不重复的点击地址
    public static ArrayList<String> filterClickData(ArrayList<String> upsdkUrl, ArrayList<String> skUrl) {
        // A copy, so the ad's own list of sent URLs is left as it is.
        ArrayList<String> imp_down_arrays = new ArrayList<>();
        if (skUrl != null && !skUrl.isEmpty()) {
            imp_down_arrays.addAll(skUrl);
        }
        if (upsdkUrl != null) {
            imp_down_arrays.addAll(upsdkUrl);
        }
        for (int i = 0; i < imp_down_arrays.size(); i++) {
            if (skUrl != null && skUrl.toString().contains(imp_down_arrays.get(i))) {
                imp_down_arrays.remove(i);
                i--;
            }
        }
        HashSet h = new HashSet(imp_down_arrays);
        imp_down_arrays.clear();
        return new ArrayList<String>(h);
    }

    //获取不重复的曝光地址
    public static ArrayList<String> filterImpData(ArrayList<String> upsdkUrl, ArrayList<String> skUrl) {
        // A copy, so the ad's own list of sent URLs is left as it is.
        ArrayList<String> imp_arrays = new ArrayList<>();
        if (skUrl != null && !skUrl.isEmpty()) {
            imp_arrays.addAll(skUrl);
        }
        if (upsdkUrl != null) {
            imp_arrays.addAll(upsdkUrl);
        }
        HashSet h = new HashSet(imp_arrays);
        imp_arrays.clear();
        ArrayList<String> mp_arrays = new ArrayList<String>(h);
        for (int i = 0; i < mp_arrays.size(); i++) {
            if (skUrl != null && skUrl.toString().contains(mp_arrays.get(i))) {
                mp_arrays.remove(i);
                i--;
            }
        }
        return mp_arrays;
    }

    //如果包含apk.去除多余后缀
    public static String changeFilePath(String apk_path) {
        if (TextUtils.isEmpty(apk_path))
            return "";

        if (apk_path.contains(".apk")) {
            int apk_extension_index = apk_path.indexOf(".apk");
            if (apk_extension_index > 0) {
                apk_path = apk_path.substring(0, apk_extension_index + 4);
            }
        }
        SDKLog.e("info", "apkfile_path-changeFilePath:" + apk_path);
        return apk_path;
    }

    //安装app
    public static Intent getIntent(Context mContext, String apk_name, Intent intent) {
        String apk_path = apk_name.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0
            if (!TextUtils.isEmpty(apk_path)) {
                if (apk_path.toString().contains(".apk")) {
                    int apk_extension_index = apk_path.toString().indexOf(".apk");
                    if (apk_extension_index > 0) {
                        apk_path = apk_path.substring(0, apk_extension_index + 4);
                    }
                }
            }
            SDKLog.e("info", "apkfile_path-getIntent-replace:" + apk_path);
            try {
                Uri apkUri = FileProvider.getUriForFile(mContext, AppInfo.packageName + ".altavel.fileprovider", new File(apk_path));
                SDKLog.e("info", "apkfile_path-getIntent-apkUri:" + apkUri);
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (Throwable e) {
                try {
                    Log.e("Utils", "getIntent: .altavel.fileprovider_err ,geturifor_.fileprovider:" + e.getMessage());
                    Uri apkUri = FileProvider.getUriForFile(mContext, AppInfo.packageName + ".fileprovider", new File(apk_path));
                    SDKLog.e("info", "apkfile_path-getIntent-apkUri:" + apkUri);
                    //Granting Temporary Permissions to a URI
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } catch (Throwable e1) {
                    Log.e("Utils", "getIntent: .fileprovider_err :" + e1.getMessage());
                }
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apk_name.toString()), "application/vnd.android.package-archive");

        }
        return intent;
    }

    /**
     * 按百分比计算关闭按钮的大小
     *
     * @param tmpbtn_sz
     * @param tmpbtn_percent
     * @param sdensity
     * @return
     */
    public static int getBtnsz(int tmpbtn_sz, int tmpbtn_percent,
                               float sdensity) {

        if (tmpbtn_percent <= 36 && tmpbtn_percent > 25) {
            tmpbtn_sz = (int) (tmpbtn_percent * sdensity);
        }
        return tmpbtn_sz;
    }

    //获取要安装apk的包名
    public static String isValidApk(String apkpath, Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    apkpath, 0);
            if (packageInfo == null) {
                return "";
            } else {
                String packagename = packageInfo.packageName;
                return packagename;
            }
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 判断改包名的APP是否存在
     */
    public static boolean isApplicationAvailable(Context context, String appPackageName) {
        SDKLog.e("info", "isApplicationAvilible_pkgname:" + appPackageName);
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (appPackageName.equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //判断apk是否已下载
    public static boolean isDownloaded(String url, Record record) {
        SDKLog.e("info", "isDownloaded-filepath:" + record.getFilePath());
        if (TextUtils.isEmpty(record.getFilePath())) {
            return false;
        }
        SDKLog.e("info", "isDownloaded-filepath:" + record.getFilePath());
        if (!Utils.apkExists(record.getFilePath())) {
            return false;
        }
        SDKLog.e("info", "isDownloaded-filepath:" + !Utils.apkExists(record.getFilePath()));
        return true;
    }

    //调用静默安装服务安装apk
    public static void silentInstall(Context context, String appName, File data) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.ktouch.tycushotapps", "com.yingyonghui.market.service.SilentInstallService");
            // 设置安装的应用名称
            if (appName != null)
                intent.putExtra("installing_apk_title", appName);
            intent.putExtra("com.yingyonghui.market", "com.ktouch.tycushotapps");
            intent.putExtra("installing_apk_path", data.getAbsolutePath());
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isTYSilentInstallServiceExists(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.ktouch.tycushotapps", PackageManager.GET_SERVICES);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    public static String getDate(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date());
    }

    //下载url是否是apk链接
    public static boolean isAPK(String download_url) {
        try {
            if ((Uri.parse(download_url).getPath().toLowerCase()).endsWith(".apk") || download_url.endsWith(".apk")) {
                return true;
            } else if (download_url.contains("&s={\"down_x\":") && download_url.contains("down_y") && download_url.contains("up_x") && download_url.contains("up_y")) {
                String url_no_xy = "";
                if ((Uri.parse(download_url).getPath().toLowerCase()).endsWith(".apk")) {
                    return true;
                } else {
                    int index = download_url.indexOf("&s={\"down_x\":");
                    url_no_xy = download_url.substring(0, index);
                    SDKLog.e("info", url_no_xy);
                    if (url_no_xy.endsWith(".apk")) {
                        return true;
                    } else {
                        if ((Uri.parse(url_no_xy).getPath().toLowerCase()).endsWith(".apk")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    //格式化成小时判断
    public static boolean isOneHours(String o_date, String now_date, int reyry_hours) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        SDKLog.e("info", "格式化成小时-o_date:" + o_date);
        SDKLog.e("info", "格式化成小时-now_date:" + now_date);
        Date d1 = f.parse(o_date);
        Date d2 = f.parse(now_date);
        double minutes = (d2.getTime() - d1.getTime());
        double hours = minutes / (1000 * 60 * 60);
        SDKLog.e("info", "格式化成小时:" + hours);
        if (hours <= reyry_hours) {
            return true;
        }
        return false;
    }

    public static boolean stringIsEmpty(String string) {
        if (string == null || string.isEmpty() || string.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    //再次检测安装成功激活，报
    public static void checkReportTasks(Context context) {
        try {
            try {
                ArrayList<Record> records = DatabaseUtils.getRecentRecords(context.getApplicationContext());
                for (Record record : records) {
                    if (record != null && !stringIsEmpty(record.getPkgName())) {
                        //判断该app是否存在
                        if (isApplicationAvailable(context, record.getPkgName())) {
                            PackageManager pm = context.getApplicationContext().getPackageManager();
                            PackageInfo packInfo = pm.getPackageInfo(record.getPkgName(), 0);
                            long firstInstallTime = packInfo.firstInstallTime + 4 * 60 * 1000;
                            long dealTime = System.currentTimeMillis() - (firstInstallTime);
                            SDKLog.e("info", "system time : " + (System.currentTimeMillis() - firstInstallTime));
                            if (dealTime < 0) {
                                PreferencesHelper p = PreferencesHelper.getInstance(context);
                                //安装成功上报
                                String installsucc = p.getInstallsucc(record.getUrl());
                                if (!stringIsEmpty(installsucc)) {
                                    Utils.sendTrack(context, Utils.string2List(installsucc), record, "Installsucc");
                                }
                                //激活上报
                                String appactive = p.getAppactive(record.getUrl());
                                if (!stringIsEmpty(appactive)) {
                                    Utils.sendTrack(context, Utils.string2List(appactive), record, "Appactive");
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {

        }
    }

    public static View getDrawCloseView(final Activity activity, int btn_wh) {
        if(btn_wh < 25 || btn_wh > 36){
            btn_wh = 26;
        }
        RelativeLayout cPlayView = new RelativeLayout(activity);
        int btnsz = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btn_wh + 44, activity.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btn_wh - 8, activity.getResources().getDisplayMetrics());
        cPlayView.setLayoutParams(new RelativeLayout.LayoutParams(btnsz, btnsz));
        CloseView cv = new CloseView(activity);
        cv.setPadding(padding, padding, padding, padding);
        cv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        cPlayView.addView(cv);
        cPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing())
                    activity.finish();
            }

        });
        return cPlayView;
    }

    //上报不同的事件
    public static void sendTrack(final Context context, ArrayList<String> imp_urls, final Record record, final String sendType) {

        try {
            //空
            if (imp_urls == null || imp_urls.isEmpty()) {
                return;
            }
            //遍历上报
            for (String url : imp_urls) {
                SDKLog.e("info", "sendTrack-上报 url:" + url + " pkg:" + record.getUrl());
                HttpUtil.AddTaskToQueueHead(url, 260, new ClickParser(), new TaskEntity.OnResultListener() {
                    @Override
                    public void onResult(Object result) {
                        TaskEntity m = (TaskEntity) result;
                        SDKLog.e("info", "sendTrack-上报 成功url:" + m.baseUrl);
                        //成功后判断是哪个事件的上报。移除上报列表
                        if (!stringIsEmpty(sendType)) {
                            PreferencesHelper p = PreferencesHelper.getInstance(context);
                            if (sendType.equals("Installsucc")) {
                                //安装成功上报
                                if (!stringIsEmpty(p.getInstallsucc(record.getUrl()))) {
                                    ArrayList<String> installsucc = Utils.string2List(p.getInstallsucc(record.getUrl()));
                                    if(installsucc != null && !installsucc.isEmpty() && installsucc.contains(m.baseUrl)) {
                                        installsucc.remove(m.baseUrl);
                                        p.saveInstallsucc(record.getUrl(), Utils.list2String(installsucc));
                                        SDKLog.e(this.getClass().getName(), "sendTrack-上报成功后删除上报地址:" + p.getInstallsucc(record.getUrl()));
                                    }
                                }
                            } else if (sendType.equals("Appactive")) {
                                //激活上报
                                if (!stringIsEmpty(p.getAppactive(record.getUrl()))) {
                                    ArrayList<String> appactive = Utils.string2List(p.getAppactive(record.getUrl()));
                                    if(appactive != null && !appactive.isEmpty() && appactive.contains(m.baseUrl)) {
                                        appactive.remove(m.baseUrl);
                                        p.saveAppactive(record.getUrl(), Utils.list2String(appactive));
                                        SDKLog.e(this.getClass().getName(), "sendTrack-上报成功后删除上报地址:" + p.getAppactive(record.getUrl()));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        SDKLog.e("info", "sendTrack-上报 失败:");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //点击地址中的坐标参数替换。
    public static String replaceXY(String url, float down_x, float down_y, float up_x, float up_y, String tag) {
        SDKLog.e(tag, "替换前-坐标" + down_x + ":" + down_y + ":" + up_x + ";" + up_y + "url:" + url);
        url = url.replaceAll("__DWXY__", down_x + "x" + down_y)
                .replaceAll("__UPXY__", up_x + "x" + up_y);
        url = url.replaceAll("IT_CLK_PNT_DOWN_X", down_x + "")
                .replaceAll("IT_CLK_PNT_DOWN_Y", down_y + "")
                .replaceAll("IT_CLK_PNT_UP_X", up_x + "")
                .replaceAll("IT_CLK_PNT_UP_Y", up_y + "");
        return url;
    }

}
