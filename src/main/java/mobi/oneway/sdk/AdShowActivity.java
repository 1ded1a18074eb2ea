package mobi.oneway.sdk;

import mobi.oneway.sdk.base.BaseAdShowActivity;

/**
 * The screen the web app shows its ads in (through the Unit port).
 */
public class AdShowActivity extends BaseAdShowActivity {
}
