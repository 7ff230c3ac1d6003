// Stand-in for the Umeng share SDK (an outside service that can't be reached here): the entity passed to onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
