package com.taobao.taopai.business.request.location;

import java.io.Serializable;

/**
 * The place a post is published from, kept on ShareVideoInfo.
 */
public class LocationInfo implements Serializable {
}
