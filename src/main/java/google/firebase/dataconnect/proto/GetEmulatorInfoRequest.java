package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * <pre>
 * The request for `GetEmulatorInfo`.
 * </pre>
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.GetEmulatorInfoRequest}
 */
public final class GetEmulatorInfoRequest extends GeneratedMessageLite<
    GetEmulatorInfoRequest, GetEmulatorInfoRequest.Builder> implements
    MessageLiteOrBuilder {
  private GetEmulatorInfoRequest() {
  }

  public static GetEmulatorInfoRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new GetEmulatorInfoRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info =
              "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<GetEmulatorInfoRequest> parser = PARSER;
        if (parser == null) {
          synchronized (GetEmulatorInfoRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<GetEmulatorInfoRequest>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final GetEmulatorInfoRequest DEFAULT_INSTANCE;
  static {
    GetEmulatorInfoRequest defaultInstance = new GetEmulatorInfoRequest();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      GetEmulatorInfoRequest.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<GetEmulatorInfoRequest> PARSER;

  /**
   * <pre>
   * The request for `GetEmulatorInfo`.
   * </pre>
   *
   * Protobuf type {@code google.firebase.dataconnect.proto.GetEmulatorInfoRequest}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        GetEmulatorInfoRequest, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

}
