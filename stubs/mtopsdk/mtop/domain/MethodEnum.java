// Stand-in for mtop's request methods (mtopsdk.mtop.domain.MethodEnum).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
