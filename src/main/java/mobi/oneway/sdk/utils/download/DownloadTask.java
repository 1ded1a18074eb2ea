package mobi.oneway.sdk.utils.download;

/**
 * An APK the web app asks to download, with the session and campaign it belongs to.
 */
public class DownloadTask {
    private String url;
    private String title;
    /**
     * A value below 1 still gives one connection, because Downloader raises it to 1.
     */
    private int threads;
    /**
     * The name the file is saved under inside the download folder; it is also part of the returned
     * path.
     */
    private String fileName;
    /**
     * The session and campaign ids go back to the web app with the end event.
     */
    private String sessionId;
    private String campaignId;

    /**
     * Each setter returns this, so a task can be built in one chain.
     */
    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTask setThreads(int threads) {
        this.threads = threads;
        return this;
    }

    public DownloadTask setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public DownloadTask setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getThreads() {
        return threads;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
