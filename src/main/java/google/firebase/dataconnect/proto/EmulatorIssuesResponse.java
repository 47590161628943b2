package google.firebase.dataconnect.proto;

public final class EmulatorIssuesResponse extends
    com.google.protobuf.GeneratedMessageLite<
        EmulatorIssuesResponse, EmulatorIssuesResponse.Builder> implements
    com.google.protobuf.MessageLiteOrBuilder {
  private EmulatorIssuesResponse() {
    issues_ = emptyProtobufList();
  }

  public static final int ISSUES_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<EmulatorIssue> issues_;

  public final java.util.List<EmulatorIssue> getIssuesList() {
    return issues_;
  }
  private void addIssues(EmulatorIssue value) {
    value.getClass();
    if (!issues_.isModifiable()) {
      issues_ = mutableCopy(issues_);
    }
    issues_.add(value);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static google.firebase.dataconnect.proto.EmulatorIssuesResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new google.firebase.dataconnect.proto.EmulatorIssuesResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "issues_",
            EmulatorIssue.class,
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorIssuesResponse> parser = PARSER;
        if (parser == null) {
          synchronized (google.firebase.dataconnect.proto.EmulatorIssuesResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<google.firebase.dataconnect.proto.EmulatorIssuesResponse>(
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


  private static volatile com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorIssuesResponse> PARSER;
  private static final google.firebase.dataconnect.proto.EmulatorIssuesResponse DEFAULT_INSTANCE;
  static {
    EmulatorIssuesResponse defaultInstance = new EmulatorIssuesResponse();
    DEFAULT_INSTANCE = defaultInstance;

    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      EmulatorIssuesResponse.class, defaultInstance);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        google.firebase.dataconnect.proto.EmulatorIssuesResponse, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder addIssues(EmulatorIssue value) {
      copyOnWrite();
      instance.addIssues(value);
      return this;
    }
  }

}
