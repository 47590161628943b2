package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The request for `StreamEmulatorIssues`: the service whose issues are streamed.
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.StreamEmulatorIssuesRequest}
 */
public final class StreamEmulatorIssuesRequest extends GeneratedMessageLite<
    StreamEmulatorIssuesRequest, StreamEmulatorIssuesRequest.Builder> implements
    MessageLiteOrBuilder {
  private StreamEmulatorIssuesRequest() {
    serviceId_ = "";
  }

  public static final int SERVICE_ID_FIELD_NUMBER = 1;
  private String serviceId_;
  public String getServiceId() {
    return serviceId_;
  }
  private void setServiceId(String value) {
    value.getClass();
    serviceId_ = value;
  }

  public static StreamEmulatorIssuesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StreamEmulatorIssuesRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "serviceId_",
          };
          String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<StreamEmulatorIssuesRequest> parser = PARSER;
        if (parser == null) {
          synchronized (StreamEmulatorIssuesRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<StreamEmulatorIssuesRequest>(DEFAULT_INSTANCE);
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

  private static final StreamEmulatorIssuesRequest DEFAULT_INSTANCE;
  static {
    StreamEmulatorIssuesRequest defaultInstance = new StreamEmulatorIssuesRequest();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      StreamEmulatorIssuesRequest.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<StreamEmulatorIssuesRequest> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StreamEmulatorIssuesRequest, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setServiceId(String value) {
      copyOnWrite();
      instance.setServiceId(value);
      return this;
    }
  }

}
