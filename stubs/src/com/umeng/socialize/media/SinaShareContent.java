// Stand-in for the Umeng share SDK (an outside service that can't be reached here).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
