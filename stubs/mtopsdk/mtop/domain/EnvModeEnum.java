// Stand-in for the mtop SDK's server environments (mtopsdk.mtop.domain.EnvModeEnum).
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST, TEST_SANDBOX
}
