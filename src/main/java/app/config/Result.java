/*
 * An immutable pair of a status code and its payload, built by the Athena client and by the config
 * and upload code.
 */
package app.config;

/**
 * The answer to a request to the Athena service: code 0 is a new config in data, 1 an unchanged
 * one, any other code a failure (data then tells why).
 */
public class Result<T> {
  public final int code;
  public final T data;

  public Result(int code, T data) {
    this.code = code;
    this.data = data;
  }
}
