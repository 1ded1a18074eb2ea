/*
 * Holds one parsed ad response as public mutable fields: a status code and message, the creative
 * content (images, text, HTML, video), landing and deep-link targets, and lists of tracking URLs
 * for each event. AdParser fills it from JSON. The lists start empty rather than null, so readers
 * can iterate them without null checks. Fields the response omits keep their Java defaults or the
 * initial values set below.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AdEntity {
	@Override
	public String toString() {
		// Prints most fields for logging, but img2, img3, vmd5, vdeltm and the int flags such as
		// isbtn or noadnum are not included. Two entities that differ only in those fields
		// therefore log the same text.
		return "AdEntity{" + "res=" + res + ", msg='" + msg + '\'' + ", adt="
				+ adt + ", img='" + img + '\'' + ", title='" + title + '\''
				+ ", desc='" + desc + '\'' + ", txt='" + txt + '\''
				+ ", click=" + click + ", imp=" + imp + ", act=" + act
				+ ", lpg='" + lpg + '\'' + ", adw=" + adw + ", adh=" + adh
				+ ", logo='" + logo + '\'' + ", html='" + html + '\''
				+ ", icon='" + icon + '\'' + ", vurl='" + vurl + '\''
				+ ", lurl='" + lurl + '\'' + ", lpic='" + lpic + '\''
				+ ", pt=" + pt + ", duation=" + duation + ", keep=" + keep
				+ ", vhtml='" + vhtml + '\'' + ", lpgclick=" + lpgclick
				+ ", lpgclose=" + lpgclose + ", vs=" + vs + ", vc=" + vc
				+ ", vi=" + vi + ", st=" + st + ", pkg='" + pkg + '\''
				+ ", downsucc=" + downsucc + ", installsucc=" + installsucc
				+ ", kt=" + kt + ", appactive=" + appactive + ", sin=" + sin
				+ ", md5='" + md5 + '\'' + ", rpt=" + rpt + ", cname=" + cname
				+ ", iaction='" + iaction + '\'' + ", gotomi=" + gotomi
				+ ", appname='" + appname + '\'' + ", appicon='" + appicon
				+ '\'' + ", istouch=" + istouch + ", hidelogo=" + hidelogo
				+ ", dplink='" + dplink + '\'' + ", adlogo='" + adlogo + '\''
				+ ", clktype=" + clktype + ", isplaygame=" + isplaygame
				+ ", denypkg='" + denypkg + '\'' + ", havepkg='" + havepkg
				+ '\'' + ", ruleurl=" + ruleurl + ", words=" + words + '}';
	}

	/**
	 * Stays -1 when the response text is not valid JSON, because AdParser then returns the entity
	 * before it assigns res.
	 */
	public int res = -1;
	public String msg;
	public int adt;
	public String img;
public String img2;
public String img3;
	public String title, desc, txt;
	public ArrayList<String> click = new ArrayList<String>();
	public ArrayList<String> imp = new ArrayList<String>();
	public int act;
	public String lpg;
	public int adw, adh;
	public String logo;
	public String html;
	public String icon;
	public String vurl;
	public String lurl;
	public String lpic;
public String vmd5;
/**
 * Defaults to 3600, which is also the fallback AdParser passes when reading it. It is overwritten
 * only when the ctrl block contains vdeltm.
 */
public long vdeltm=3600;
	/**
	 * Keys are the videoext pt object's keys parsed with Integer.parseInt. Each key maps to that
	 * key's URL list, which is empty if its array could not be read.
	 */
	public HashMap<Integer, ArrayList<String>> pt = new HashMap<Integer, ArrayList<String>>();
	public int duation;
	public int keep;
	public String vhtml;
	public ArrayList<String> lpgclick = new ArrayList<String>();
	public ArrayList<String> lpgclose = new ArrayList<String>();

	public ArrayList<String> vs = new ArrayList<String>();
	public ArrayList<String> vc = new ArrayList<String>();
	public ArrayList<String> vi = new ArrayList<String>();

	public int st;
	public String pkg;
	public ArrayList<String> downsucc = new ArrayList<String>();
	public ArrayList<String> installsucc = new ArrayList<String>();
	public ArrayList<String> kt = new ArrayList<String>();
	public ArrayList<String> appactive = new ArrayList<String>();
	public int sin;
	public String md5;
	public int rpt;
	public ArrayList<String> cname = new ArrayList<String>();
	public String iaction;
	public int gotomi;
	public String appname;
	public String appicon;
	public int istouch;
	public int hidelogo;
	public String dplink;
	public String adlogo;
	public int clktype;
    public boolean isplaygame;
    
    public String denypkg;
    public int isbtn;
    public int btnid;
    public int logoid;
    public int btnsz;
    public int dtimes;
    public int waitsec;
    public int hidedtip;
    public String havepkg;
    public int issuona;
    public int ismute;
    
    /**
     * The defaults of 5 and 1 for noadnum and noadwait equal the fallbacks AdParser passes, so the
     * values match whether a key is absent or unreadable.
     */
    public int noxy=0;
    public int noadnum=5;
    public int noadwait=1;
    /**
     * Package-private, unlike the other fields. It is filled from ctrl.ruleurl, and words from
     * videoext entries that carry all of s, w and c.
     */
    ArrayList<String> ruleurl=new ArrayList<String>();
    ArrayList<WordsEntity> words=new ArrayList<WordsEntity>();
   
}
