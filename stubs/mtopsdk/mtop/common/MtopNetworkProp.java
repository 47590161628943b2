// Stand-in for mtop's per-request network settings (mtopsdk.mtop.common.MtopNetworkProp).
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MethodEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
}
