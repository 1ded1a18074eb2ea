package com.mintegral.msdk.mtgdownload;

/**
 * The texts of the download notifications.
 */
final class DownloadStrings {
  static final String TICKER_INSTALL = "下载完成，点击安装";
  /** The button of a paused download. */
  static final String LABEL_RESUME = "继续";
  /** The button of a running download, which pauses it. */
  static final String LABEL_RETRY = "暂停";
  static final String LABEL_CANCEL = "取消";
  static final String TOAST_NO_NETWORK = "网络不可用，请稍后再试";
  /**
   * DownloadWorker puts this before the title when a download fails.
   */
  static final String TITLE_PAUSED_PREFIX = "已暂停：";
}
