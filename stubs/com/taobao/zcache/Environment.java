// Stand-in for the zcache SDK's package environments (com.taobao.zcache.Environment).
package com.taobao.zcache;

public enum Environment {
    Release, Debug
}
