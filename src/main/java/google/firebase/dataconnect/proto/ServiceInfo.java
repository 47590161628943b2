package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * <pre>
 *Information about a service.
 * </pre>
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.ServiceInfo}
 */
public final class ServiceInfo extends GeneratedMessageLite<
    ServiceInfo, ServiceInfo.Builder> implements
    MessageLiteOrBuilder {
  private ServiceInfo() {
    serviceId_ = "";
    connectionString_ = "";
  }

  public static final int SERVICE_ID_FIELD_NUMBER = 1;
  private String serviceId_;
  /**
   * <pre>
   * The canonical ID for the service.
   * </pre>
   *
   * <code>string service_id = 1;</code>
   * @return The serviceId.
   */
  public String getServiceId() {
    return serviceId_;
  }
  private void setServiceId(String value) {
    value.getClass();
    serviceId_ = value;
  }

  public static final int CONNECTION_STRING_FIELD_NUMBER = 2;
  private String connectionString_;
  /**
   * <pre>
   * The connection string of the service.
   * </pre>
   *
   * <code>string connection_string = 2;</code>
   * @return The connectionString.
   */
  public String getConnectionString() {
    return connectionString_;
  }
  private void setConnectionString(String value) {
    value.getClass();
    connectionString_ = value;
  }

  public static ServiceInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ServiceInfo();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "serviceId_",
            "connectionString_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<ServiceInfo> parser = PARSER;
        if (parser == null) {
          synchronized (ServiceInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ServiceInfo>(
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


  private static final ServiceInfo DEFAULT_INSTANCE;
  static {
    ServiceInfo defaultInstance = new ServiceInfo();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ServiceInfo.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<ServiceInfo> PARSER;

  /**
   * <pre>
   *Information about a service.
   * </pre>
   *
   * Protobuf type {@code google.firebase.dataconnect.proto.ServiceInfo}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ServiceInfo, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setServiceId(String value) {
      copyOnWrite();
      instance.setServiceId(value);
      return this;
    }

    public Builder setConnectionString(String value) {
      copyOnWrite();
      instance.setConnectionString(value);
      return this;
    }
  }

}
