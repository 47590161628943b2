package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * <pre>
 * The response for `ExecuteQuery`.
 * </pre>
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.ExecuteQueryResponse}
 */
public final class ExecuteQueryResponse extends GeneratedMessageLite<
    ExecuteQueryResponse, ExecuteQueryResponse.Builder> implements
    MessageLiteOrBuilder {
  private ExecuteQueryResponse() {
    errors_ = emptyProtobufList();
  }

  // Read and written by the runtime through the field names in the message info.
  private int bitField0_;
  public static final int DATA_FIELD_NUMBER = 1;
  private com.google.protobuf.Struct data_;
  public boolean hasData() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  public com.google.protobuf.Struct getData() {
    return data_ == null ? com.google.protobuf.Struct.getDefaultInstance() : data_;
  }
  private void setData(com.google.protobuf.Struct value) {
    value.getClass();
    data_ = value;
    bitField0_ |= 0x00000001;
  }

  public static final int ERRORS_FIELD_NUMBER = 2;
  private com.google.protobuf.Internal.ProtobufList<GraphqlError> errors_;
  /**
   * <pre>
   * GraphQL errors that occurred during partial or full query resolution.
   * </pre>
   *
   * <code>repeated .google.firebase.dataconnect.proto.GraphqlError errors = 2;</code>
   */
  public java.util.List<GraphqlError> getErrorsList() {
    return errors_;
  }
  private void addErrors(GraphqlError value) {
    value.getClass();
    if (!errors_.isModifiable()) {
      errors_ = mutableCopy(errors_);
    }
    errors_.add(value);
  }

  public static ExecuteQueryResponse getDefaultInstance() {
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
        return new ExecuteQueryResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "data_",
            "errors_",
            GraphqlError.class,
          };
          String info =
              "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u1009\u0000" +
              "\u0002\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<ExecuteQueryResponse> parser = PARSER;
        if (parser == null) {
          synchronized (ExecuteQueryResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ExecuteQueryResponse>(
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


  private static final ExecuteQueryResponse DEFAULT_INSTANCE;
  static {
    ExecuteQueryResponse defaultInstance = new ExecuteQueryResponse();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ExecuteQueryResponse.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<ExecuteQueryResponse> PARSER;

  /**
   * <pre>
   * The response for `ExecuteQuery`.
   * </pre>
   *
   * Protobuf type {@code google.firebase.dataconnect.proto.ExecuteQueryResponse}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ExecuteQueryResponse, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setData(com.google.protobuf.Struct value) {
      copyOnWrite();
      instance.setData(value);
      return this;
    }

    public Builder addErrors(GraphqlError value) {
      copyOnWrite();
      instance.addErrors(value);
      return this;
    }
  }

}
