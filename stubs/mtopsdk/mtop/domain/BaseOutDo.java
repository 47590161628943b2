// Stand-in for mtop's response body (mtopsdk.mtop.domain.BaseOutDo): the class that a response's JSON is parsed into.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
