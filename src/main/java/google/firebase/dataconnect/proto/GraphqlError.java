package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Represents an error that occurred during a GraphQL operation.
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.GraphqlError}
 */
public final class GraphqlError extends GeneratedMessageLite<
    GraphqlError, GraphqlError.Builder> implements
    MessageLiteOrBuilder {
  private GraphqlError() {
    message_ = "";
    locations_ = emptyProtobufList();
  }

  // Read and written by the runtime through the field names in the message info.
  private int bitField0_;
  public static final int MESSAGE_FIELD_NUMBER = 1;
  private String message_;
  /**
   * <pre>
   * Error message
   * </pre>
   *
   * <code>string message = 1;</code>
   * @return The message.
   */
  public String getMessage() {
    return message_;
  }
  private void setMessage(String value) {
    value.getClass();
    message_ = value;
  }

  public static final int LOCATIONS_FIELD_NUMBER = 2;
  private com.google.protobuf.Internal.ProtobufList<SourceLocation> locations_;
  public java.util.List<SourceLocation> getLocationsList() {
    return locations_;
  }
  private void addLocations(SourceLocation value) {
    value.getClass();
    if (!locations_.isModifiable()) {
      locations_ = mutableCopy(locations_);
    }
    locations_.add(value);
  }

  public static final int PATH_FIELD_NUMBER = 3;
  private com.google.protobuf.ListValue path_;

  public static final int EXTENSIONS_FIELD_NUMBER = 4;
  private com.google.protobuf.Struct extensions_;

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
        return new GraphqlError();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "message_",
            "locations_",
            SourceLocation.class,
            "path_",
            "extensions_",
          };
          String info =
              "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u001b\u0003\u1009\u0000\u0004\u1009\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<GraphqlError> parser = PARSER;
        if (parser == null) {
          synchronized (GraphqlError.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<GraphqlError>(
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


  private static final GraphqlError DEFAULT_INSTANCE;
  static {
    GraphqlError defaultInstance = new GraphqlError();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      GraphqlError.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<GraphqlError> PARSER;

  /**
   * <pre>
   * Represents an error that occurred during a GraphQL operation.
   * </pre>
   *
   * Protobuf type {@code google.firebase.dataconnect.proto.GraphqlError}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        GraphqlError, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setMessage(String value) {
      copyOnWrite();
      instance.setMessage(value);
      return this;
    }

    public Builder addLocations(SourceLocation value) {
      copyOnWrite();
      instance.addLocations(value);
      return this;
    }
  }

}
