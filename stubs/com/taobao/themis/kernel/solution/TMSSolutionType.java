// Stand-in for the themis container's solution types (com.taobao.themis.kernel.solution.TMSSolutionType).
package com.taobao.themis.kernel.solution;

public enum TMSSolutionType {
    WEB_SINGLE_PAGE, UNIAPP
}
