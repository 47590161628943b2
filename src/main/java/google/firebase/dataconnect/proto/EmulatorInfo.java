package google.firebase.dataconnect.proto;

public final class EmulatorInfo extends
    com.google.protobuf.GeneratedMessageLite<
        EmulatorInfo, EmulatorInfo.Builder> implements
    com.google.protobuf.MessageLiteOrBuilder {
  private EmulatorInfo() {
    version_ = "";
    services_ = emptyProtobufList();
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  private java.lang.String version_;

  public final java.lang.String getVersion() {
    return version_;
  }
  private void setVersion(java.lang.String value) {
    value.getClass();
    version_ = value;
  }

  public static final int SERVICES_FIELD_NUMBER = 2;
  private com.google.protobuf.Internal.ProtobufList<ServiceInfo> services_;

  public final java.util.List<ServiceInfo> getServicesList() {
    return services_;
  }

  public final int getServicesCount() {
    return services_.size();
  }
  private void addServices(ServiceInfo value) {
    value.getClass();
    if (!services_.isModifiable()) {
      services_ = mutableCopy(services_);
    }
    services_.add(value);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static google.firebase.dataconnect.proto.EmulatorInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new google.firebase.dataconnect.proto.EmulatorInfo();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "version_",
            "services_",
            ServiceInfo.class,
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0208\u0002\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorInfo> parser = PARSER;
        if (parser == null) {
          synchronized (google.firebase.dataconnect.proto.EmulatorInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<google.firebase.dataconnect.proto.EmulatorInfo>(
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


  private static volatile com.google.protobuf.Parser<google.firebase.dataconnect.proto.EmulatorInfo> PARSER;
  private static final google.firebase.dataconnect.proto.EmulatorInfo DEFAULT_INSTANCE;
  static {
    EmulatorInfo defaultInstance = new EmulatorInfo();
    DEFAULT_INSTANCE = defaultInstance;

    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      EmulatorInfo.class, defaultInstance);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        google.firebase.dataconnect.proto.EmulatorInfo, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setVersion(java.lang.String value) {
      copyOnWrite();
      instance.setVersion(value);
      return this;
    }

    public Builder addServices(ServiceInfo value) {
      copyOnWrite();
      instance.addServices(value);
      return this;
    }
  }

}
