// Stand-in for mtop's request-bean marker (mtopsdk.mtop.domain.IMTOPDataObject): RemoteBusiness.build reads API_NAME,
// VERSION, NEED_ECODE and NEED_SESSION from the bean's fields and sends the other fields as data.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
