/*
 * Persists the SDK's identifiers, daily stamps, per-letter time strings and counters, no-ad limits
 * and report URLs as key/value pairs in one SharedPreferences file. A lazily created singleton
 * stores the application context in a static field that every instance method reads, so
 * getInstance must first be called with a non-null context before any accessor is used. Most
 * getters fall back to a fixed default when a key is absent, such as an empty string, 0, null or a
 * floor value. Several save methods stamp the current time or today's value themselves. saveIMEI
 * and saveVurlMd5 read the stored value, merge it with the argument and write the result back.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavel.adsdk.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide store for SDK state in the "Altavel" SharedPreferences file. Every accessor reopens
 * the file by name and writes with commit(), so each save is on disk before it returns.
 */
public class PreferencesHelper
{
  private static final String NAME = "Altavel";
  /**
   * Set by the constructor and shared by every instance method; it stays null until getInstance
   * first succeeds.
   */
  private static Context context = null;
  /**
   * The singleton; it is created once and never replaced.
   */
  private static PreferencesHelper dbHelper = null;
  /**
   * Several accessors spell these keys as string literals instead of using the constants, so a key
   * value here and its literal must be changed together.
   */
  public static final String DID = "altavel_did";
  public static final String CONFIG_TIME = "config_time";
  public static final String COLLECT_TIME = "collect_time";
  public static final String HEART_TIME = "heart_time";
  public static final String COLLECT_INDEX = "collect_index";
  public static final String IM = "im";
  public static final String NR = "NR";

  public static final String LGD = "lgd";
  public static final String LTD = "ltd";
  public static final String MI_APPID = "MI_APPID";
  public static final String MI_INTERST = "MI_INTERST";
  public static final String MI_SPLASH = "MI_SPLASH";
  public static final String APPID = "appid";
  public static final String DEL_DIR_TIME = "DEL_DIR_TIME";
  public static final String NATIVE_TIME = "NATIVE_TIME";

  /**
   * Prefix for per-aid sign-in keys; the aid is appended directly with no separator.
   */
  private static final String SIGNIN_AID = "SIGNIN_AID";

  public static final String STIME = "STIME";
  public static final String BTIME = "BTIME";
  public static final String ITIME = "ITIME";
  public static final String VTIME = "VTIME";
  public static final String NTIME = "NTIME";

  /**
   * Counter keys that pair by initial letter with the time keys above (SCONT with STIME, and so
   * on).
   */
  private static final String SCONT = "SCONT";
  private static final String BCONT = "BCONT";
  private static final String ICONT = "ICONT";
  private static final String VCONT = "VCONT";
  private static final String NCONT = "NCONT";

  /**
   * Suffixes appended to a caller's tag, giving one stored limit per tag.
   */
  private static final String NOADNUM = "NOADNUM";
  private static final String NOADWAIT = "NOADWAIT";

  public static final String VURL_MD5 ="VURL_MD5";
  public static final String PLAYVURL_TIME = "PLAYVURL_TIME";

  /**
   * Suffixes placed after the caller's param to build per-param URL keys.
   */
  private String INSTALL_SUCC = "INSTALL_SUCC";
  private String APPACTIVE = "APPACTIVE";
  
  /**
   * Returns "" until saveAppid has stored a value.
   */
  public String getAppid() {
	SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	String appid = sp.getString(APPID, "");
	return appid;
  }
  
  public void saveAppid(String appid) {
	SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sp.edit();
	editor.putString(APPID, appid);
	editor.commit();
  }
  
  public long getHeartTime() {
	SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	long l = sp.getLong(HEART_TIME, 0L);
	return l;
  }

  /**
   * Stores wall-clock milliseconds, not a day value; getHeartTime returns 0 before the first save.
   */
  public void saveHeartTime() {
	SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sp.edit();
	editor.putLong(HEART_TIME, System.currentTimeMillis());
	editor.commit();
  }

  /**
   * Defaults to null, unlike getAppid's "", so callers must check for null.
   */
  public String getMI_APPID()
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String ss = sp.getString("MI_APPID", null);
    return ss;
  }

  public void saveMI_APPID(String appid)
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("MI_APPID", appid);
    editor.commit();
  }

  public String getMI_INTERST()
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String ss = sp.getString("MI_INTERST", null);
    return ss;
  }

  public void saveMI_INTERST(String appid)
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("MI_INTERST", appid);
    editor.commit();
  }

  public String getMI_SPLASH()
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String ss = sp.getString("MI_SPLASH", null);
    return ss;
  }

  public void saveMI_SPLASH(String appid)
  {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("MI_SPLASH", appid);
    editor.commit();
  }
  
  
  
  
  /**
   * Keeps the application context rather than the one passed in, so the static field does not hold
   * on to an Activity or another short-lived context.
   */
  private PreferencesHelper(Context context) {
    PreferencesHelper.context = context.getApplicationContext();
  }

  public static synchronized PreferencesHelper getInstance(Context context)
  {
    // The instance is built only on the first call with a non-null context. Calls with null before
    // that return null, and contexts passed on later calls are ignored.
    if ((dbHelper == null) && (context != null)) {
      dbHelper = new PreferencesHelper(context);
    }
    return dbHelper;
  }

  public boolean isNeverRun() {
    // MODE_MULTI_PROCESS lets the platform reload the file if another process changed it. saveNR
    // writes the same file with MODE_PRIVATE.
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    boolean b = sp.getBoolean("NR", false);
    return b;
  }

  public void saveNR()
  {
    // Any exception is swallowed, so a failed write leaves isNeverRun returning false with no sign
    // of the error.
    try {
      SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean("NR", true);
      editor.commit();
    }
    catch (Exception e) {
    }
  }

  public int getCollectIndex() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    int i = sp.getInt("collect_index", 0);
    return i;
  }

  public void saveCollectIndex()
  {
    try {
      SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
      // Read, add one, write back: starting from an absent key, the first call stores 1 and the
      // second stores 2.
      int i = sp.getInt("collect_index", 0) + 1;
      SharedPreferences.Editor editor = sp.edit();
      editor.putInt("collect_index", i);
      editor.commit();
    }
    catch (Exception e)
    {
    }
  }

  public int getCollectTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    int i = sp.getInt("collect_time", 0);
    return i;
  }

  /**
   * Stores whatever int DeviceInfo.getToday returns, so getCollectTime compares by that value; it
   * reads 0 before the first save.
   */
  public void saveCollectTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    int i = DeviceInfo.getToday();
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("collect_time", i);
    editor.commit();
  }

  public int getConfigTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    int i = sp.getInt("config_time", 0);
    return i;
  }

  /**
   * Same day stamp as saveCollectTime, but under config_time and opened with MODE_PRIVATE.
   */
  public void saveConfigTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    int i = DeviceInfo.getToday();
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("config_time", i);
    editor.commit();
  }

  /**
   * Both lgd and ltd default to "" when absent.
   */
  public String getLgd() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String key = sp.getString("lgd", "");
    return key;
  }

  public void saveLgd(String key) {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("lgd", key);
    editor.commit();
  }

  public String getLtd() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String key = sp.getString("ltd", "");
    return key;
  }

  public void saveLtd(String ltd) {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("ltd", ltd);
    editor.commit();
  }

  /**
   * Normalizes the value the same way saveDid does: hyphens removed, whitespace trimmed, cut to 32
   * chars. This also corrects values that were stored before normalization. A 36-char 8-4-4-4-12
   * string loses its 4 hyphens and comes back with exactly 32 chars, so it is not cut. A null
   * value passes through as null.
   */
  public String getDid() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    String deviceinfo = sp.getString("altavel_did", null);
    if (deviceinfo != null) {
      deviceinfo = deviceinfo.replace("-", "").trim();
    }
    // Logs only when characters are actually cut.
    if ((deviceinfo != null) && (deviceinfo.length() > 32)) {
      deviceinfo = deviceinfo.substring(0, 32);
      SDKLog.e("info", "getDid----------" + ">" + deviceinfo);
    }
    return deviceinfo;
  }

  public void saveDid(String did) {
    // A null did skips normalization, and SharedPreferences treats putString with null as removing
    // the key, so getDid then returns null.
    if (did != null) {
      did = did.replace("-", "").trim();
    }
    if ((did != null) && (did.length() > 32)) {
      did = did.substring(0, 32);
      SDKLog.e("info", "deviceinfo----------" + ">" + did);
    }
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("altavel_did", did);
    editor.commit();
  }

  public ArrayList<String> saveIMEI(String imeis)
  {
    // The input must be non-null. Only the new input is uppercased; cached entries were uppercased
    // when they were first saved.
    imeis = imeis.toUpperCase();

    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    Set<String> imeiSet = new HashSet<>();
    // Both the cached list and the input are underscore-separated. StringTokenizer skips empty
    // tokens, so a trailing or doubled "_" does no harm.
    String cacheimei = sp.getString("im", "");
    StringTokenizer st = new StringTokenizer(cacheimei, "_");
    while (st.hasMoreTokens()) {
      String imei = st.nextToken();
 
      // Cached tokens are validated again, so any entry that now fails isIMEI is dropped from
      // storage on this save.
      if (isIMEI(imei)) {
        imeiSet.add(imei);
      }
    }
    // The HashSet removes duplicates between the cache and the input. For input
    // "35693803564380_abc", the 14-digit token is kept and "ABC" is rejected for being too short.
    st = new StringTokenizer(imeis, "_");
    while (st.hasMoreTokens()) {
      String imei = st.nextToken();
 
      if (isIMEI(imei)) {
        imeiSet.add(imei);
      }
    }
    ArrayList<String> imeiList = new ArrayList<>();
    String saveimei = "";
    // HashSet order is unspecified, so the order of the saved string and the returned list can
    // differ between calls. Each entry is followed by "_".
    for (String imei1 : imeiSet) {
      imeiList.add(imei1);
      saveimei = saveimei + imei1 + "_";
    }

    SharedPreferences.Editor editor = sp.edit();
    editor.putString("im", saveimei);
    editor.commit();
    return imeiList;
  }

  /**
   * Effective rule: 13 to 18 hex characters and no run of nine identical decimal digits. A 12-char
   * string passes the length guard but fails the regex, and a run of letters such as "AAAAAAAAA"
   * is not rejected.
   */
  public static boolean isIMEI(String imei) {
    Pattern p = Pattern.compile("^([0-9a-fA-F]{13,18}+)$");
    // The null and length guard runs before matching, so null input returns false without an
    // exception.
    if ((imei == null) || (imei.length() < 12) || (imei.length() > 18))
      return false;
    Matcher m = p.matcher(imei);
    boolean b = m.matches();
    // Each run check runs only while b is still true. For example, "1234000000000" (13 chars)
    // matches the pattern but is rejected here because it contains nine zeros.
    if (b)
      b = imei.indexOf("000000000") == -1;
    if (b)
      b = imei.indexOf("111111111") == -1;
    if (b)
      b = imei.indexOf("222222222") == -1;
    if (b)
      b = imei.indexOf("333333333") == -1;
    if (b)
      b = imei.indexOf("444444444") == -1;
    if (b)
      b = imei.indexOf("555555555") == -1;
    if (b)
      b = imei.indexOf("666666666") == -1;
    if (b)
      b = imei.indexOf("777777777") == -1;
    if (b)
      b = imei.indexOf("888888888") == -1;
    if (b)
      b = imei.indexOf("999999999") == -1;
    return b;
  }

  public long getDelDirTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    long l = sp.getLong("DEL_DIR_TIME", 0L);
    return l;
  }

  public void saveDelDirTime() {
    SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putLong("DEL_DIR_TIME", System.currentTimeMillis());
    editor.commit();
  }
  
  /**
   * Stamps the current milliseconds; getNativeTime returns 0 until this has run once.
   */
  public void saveNativeTime() {
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putLong(NATIVE_TIME, System.currentTimeMillis());
	  editor.commit();
	}
  
  
  public long getNativeTime(){
		  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		  long l=sp.getLong(NATIVE_TIME, 0);
		  return l;
  }

  public void saveSignInAidDate(String aid,String dateStr){
	  // The key is SIGNIN_AID followed by aid, so each aid has its own date string, and
	  // getSignInAidDate returns "" for an aid never saved.
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(SIGNIN_AID+aid, dateStr);
	  editor.commit();
  }

  public String getSignInAidDate(String aid){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  String dateStr=sp.getString(SIGNIN_AID+aid, "");
	  return dateStr;
  }

  public Boolean hasKey(String key){
	  // Checks any raw key, including composed ones such as a tag plus NOADNUM, and returns a
	  // boxed Boolean.
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.contains(key);
  }

  /**
   * Each time string and its counter are stored independently; saving one leaves the other
   * untouched. Time strings default to "", counters to 0.
   */
  public String getStime(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getString(STIME, "");
  }

  public void saveStime(String str){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(STIME, str);
	  editor.commit();
  }

  public int getScont(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(SCONT, 0);
  }

  public void saveScont(int cont){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putInt(SCONT, cont);
	  editor.commit();
  }

  public String getBtime(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getString(BTIME, "");
  }

  public void saveBtime(String str){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(BTIME, str);
	  editor.commit();
  }

  public int getBcont(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(BCONT, 0);
  }

  public void saveBcont(int cont){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putInt(BCONT, cont);
	  editor.commit();
  }

  public String getItime(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getString(ITIME, "");
  }

  public void saveItime(String str){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(ITIME, str);
	  editor.commit();
  }

  public int getIcont(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(ICONT, 0);
  }

  public void saveIcont(int cont){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putInt(ICONT, cont);
	  editor.commit();
  }

  public String getVtime(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getString(VTIME, "");
  }

  public void saveVtime(String str){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(VTIME, str);
	  editor.commit();
  }

  public int getVcont(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(VCONT, 0);
  }

  public void saveVcont(int cont){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putInt(VCONT, cont);
	  editor.commit();
  }

  public String getNtime(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getString(NTIME, "");
  }

  public void saveNtime(String str){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(NTIME, str);
	  editor.commit();
  }

  public int getNcont(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(NCONT, 0);
  }

  public void saveNcont(int cont){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putInt(NCONT, cont);
	  editor.commit();
  }

  public void saveNoadnum(String tag, int noad_num){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  
	  // Values below 5 are raised to 5: 3 is stored as 5, 8 stays 8. getNoadnum's default of 5
	  // matches this floor.
	  editor.putInt(tag+NOADNUM, noad_num>=5?noad_num:5);
	  editor.commit();
  }

  public void saveNoadwait(String tag, int noad_wait){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  // Zero or negative waits are stored as 1, the same as getNoadwait's default.
	  editor.putInt(tag+NOADWAIT, noad_wait>0?noad_wait:1);
	  editor.commit();
  }

  public int getNoadnum(String tag){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(tag+NOADNUM, 5);
  }

  public int getNoadwait(String tag){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  return sp.getInt(tag+NOADWAIT, 1);
  }

  public void saveVurlMd5(String adParam_vurl_md5){
	  // Rebuilds the comma-joined list: existing copies of the new value and empty entries are
	  // dropped, and the new value goes last. With "a,b,c" stored, saving "b" gives "a,c,b". With
	  // nothing stored, the result is just the new value.
	  String[] arr = getVurlMd5Array();
	  StringBuilder newStrBuild = new StringBuilder();
	  if(arr != null){
		  SDKLog.d("VurlMd5","saveVurlMd5 notNull:" + Arrays.toString(arr));
		  for(int i=0;i<arr.length;i++){
			  if(!arr[i].equals(adParam_vurl_md5)&&!Utils.stringIsEmpty(arr[i])){
				  newStrBuild.append(arr[i]);
				  newStrBuild.append(",");
			  }
		  }
	  }
	  newStrBuild.append(adParam_vurl_md5);
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  SDKLog.d("VurlMd5","saveVurlMd5 toString:" + newStrBuild.toString());
	  editor.putString(VURL_MD5,newStrBuild.toString());
	  editor.commit();
  }

  public String[] getVurlMd5Array(){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  // Returns null rather than an empty array when nothing is stored. split discards trailing
	  // empty strings, so a trailing comma adds no entry.
	  String resultStr=sp.getString(VURL_MD5,"");
	  SDKLog.d("VurlMd5","getVurlMd5Array resultStr:" + resultStr);
	  try{
		  if(Utils.stringIsEmpty(resultStr)){
			  return null;
		  }
		  return resultStr.split(",");
	  }catch(Throwable e){
		  e.printStackTrace();
	  }
	  return null;
  }


  public void savePlayVurlTime(String md5,long time){
	  // The key is md5 followed by the suffix. The caller supplies the time, and getPlayVurlTime
	  // returns 0 for an md5 that was never saved.
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putLong(md5+PLAYVURL_TIME,time);
	  editor.commit();
  }

  public long getPlayVurlTime(String vurl_md5){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  long l=sp.getLong(vurl_md5+PLAYVURL_TIME, 0);
	  return l;
  }
  
  
  //////////////////////////////安装成功上报/////////////////////////
  public void saveInstallsucc(String param,String install_succ_url){
	  // The key is param followed by "INSTALL_SUCC"; getInstallsucc returns "" when nothing was
	  // saved for that param.
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(param+INSTALL_SUCC,install_succ_url);
	  editor.commit();
  }

  public String getInstallsucc(String param){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  String result=sp.getString(param+INSTALL_SUCC,"");
	  return result;
  }
  
  //////////////////////////////激活成功上报/////////////////////////
  public void saveAppactive(String param,String aperactive_url){
	  // The same per-param pattern using the "APPACTIVE" suffix; getAppactive returns "" when
	  // absent.
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor=sp.edit();
	  editor.putString(param+APPACTIVE,aperactive_url);
	  editor.commit();
  }

  public String getAppactive(String param){
	  SharedPreferences sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	  String result=sp.getString(param+APPACTIVE,"");
	  return result;
  }
  
  
  
  
  
}
