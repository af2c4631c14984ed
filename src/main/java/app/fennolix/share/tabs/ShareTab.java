/*
 * Pairs a tab's key, which is sent to the server as the arms type, with its display title.
 */
package app.fennolix.share.tabs;

public class ShareTab {

    public String title;
    public String key;

    public ShareTab(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
