// Stand-in for the mtop SSR core's service (mtopsdk.ssrcore.MtopSsrService), which SsrAdapter serves SSR requests with.
package mtopsdk.ssrcore;

public class MtopSsrService {
}
