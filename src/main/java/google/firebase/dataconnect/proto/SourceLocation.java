package google.firebase.dataconnect.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * A position in the GraphQL operation that a {@link GraphqlError} points at.
 *
 * Protobuf type {@code google.firebase.dataconnect.proto.SourceLocation}
 */
public final class SourceLocation extends GeneratedMessageLite<
    SourceLocation, SourceLocation.Builder> implements
    MessageLiteOrBuilder {
  private SourceLocation() {
  }

  public static final int LINE_FIELD_NUMBER = 1;
  private int line_;
  public int getLine() {
    return line_;
  }
  private void setLine(int value) {
    line_ = value;
  }

  public static final int COLUMN_FIELD_NUMBER = 2;
  private int column_;
  public int getColumn() {
    return column_;
  }
  private void setColumn(int value) {
    column_ = value;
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
        return new SourceLocation();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "line_",
            "column_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        DefaultInstanceBasedParser<SourceLocation> parser = PARSER;
        if (parser == null) {
          synchronized (SourceLocation.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<SourceLocation>(DEFAULT_INSTANCE);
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

  private static final SourceLocation DEFAULT_INSTANCE;
  static {
    SourceLocation defaultInstance = new SourceLocation();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      SourceLocation.class, defaultInstance);
  }

  private static volatile DefaultInstanceBasedParser<SourceLocation> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        SourceLocation, Builder>
      implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public Builder setLine(int value) {
      copyOnWrite();
      instance.setLine(value);
      return this;
    }

    public Builder setColumn(int value) {
      copyOnWrite();
      instance.setColumn(value);
      return this;
    }
  }

}
