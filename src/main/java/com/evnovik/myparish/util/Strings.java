package com.evnovik.myparish.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class Strings {
  /**
   * Null gives "". Only the first character is upper-cased and the rest is kept, for example
   * "mass" becomes "Mass".
   */
  public static String capitalize(String arguments) {
    String retval = toStringOrEmpty(arguments);
    if (retval.length() >= 2) retval = retval.substring(0, 1).toUpperCase() + retval.substring(1);
    else if (retval.length() >= 1) retval = retval.toUpperCase();

    return retval;
  }

  /**
   * Returns -1 when more than Integer.MAX_VALUE chars were copied. The copy itself still runs to
   * the end.
   */
  public static int copy(final Reader input, final Writer output) {
    final long count = copyLong(input, output);
    if (count > Integer.MAX_VALUE) {
        return -1;
    }
    return (int) count;
  }
  /**
   * Neither side is closed here. An IOException is rethrown unchecked, and chars written before it
   * stay in output.
   */
  public static long copyLong(final Reader input, final Writer output) throws RuntimeException {
    try {
        final char[] buffer = new char[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    } catch(IOException e) {
      throw new RuntimeException(e);
    }
  }

    /**
     * Goes through toStringOrEmpty, so a stream or reader passed here is read to its end.
     */
    public static boolean isBlank(Object object) {
        return toStringOrEmpty(object).trim().length() == 0;
    }

  /**
   * The first element is always kept, even if blank. Later blank elements are skipped along with
   * their separator, so ["", "a", " ", "b"] joined with ", " gives ", a, b".
   */
  public static <T> String join(String separator, Collection<T> arguments) {
    if (arguments == null || arguments.isEmpty()) return "";

    Iterator<T> it = arguments.iterator();
    StringBuilder builder = new StringBuilder(toStringOrEmpty(it.next()));
    while (it.hasNext()) {
      T item = it.next();
      if (isNotBlank(item)) {
        builder.append(separator);
        builder.append(toStringOrEmpty(item));
      }
    }
    return builder.toString();
  }

    public static <T> String joinArray(String separator, T...arguments) {
        return join(separator, Arrays.asList(arguments));
    }

    public static boolean isNotBlank(final Object object) {
        return toStringOrEmpty(object).trim().length() != 0;
    }

    public static boolean isNotEmpty(final String string) {
        return !isEmpty(string);
    }

    public static boolean isNotBlankString(final String string) {
        return !isBlankString(string);
    }

    public static boolean isEmpty(final String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isBlankString(final String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * Reads the contents of an input stream and returns them as a string.
     * Use this only for small inputs. Use {@link #copy(Reader, Writer)} for larger streams.
     *
     * @see #copy(Reader, Writer)
     * @see #read(Reader)
     */
    public static String read(InputStream inputStream) {
        // InputStreamReader without a charset decodes with the platform default. The stream is not
        // closed.
        return read(new InputStreamReader(inputStream));
    }

    /**
     * Reads the contents of a reader and returns them as a string.
     * Use this only for small inputs. Use {@link #copy(Reader, Writer)} for larger streams.
     *
     * @see #copy(Reader, Writer)
     * @see #read(Reader)
     */
    public static String read(Reader reader) {
        StringWriter writer = new StringWriter();
        // The -1 overflow result of copy is ignored. The writer still holds everything read.
        copy(reader, writer);
        return writer.toString();
    }

    /**
     * Converts an object to its {@link String#valueOf(Object)} representation. if <code>object</code> is
     * <code>null</code> returns an empty string.
     *
     * @see #toStringOr(Object, String)
     * @see String#valueOf(Object)
     * @see #read(InputStream) if object is an input stream.
     * @see #read(Reader) if object is a reader.
     * @see #join(String, Collection) if object is a collection.
     * @see #joinArray(String, Object[]) if object is an array.
     */
    public static String toStringOrEmpty(Object object) {
        return toStringOr(object, "");
    }

    /**
     * Converts an object to its {@link String#valueOf(Object)} representation. if <code>object</code> is
     * <code>null</code> returns <code>defaultIfNull</code>.
     *
     * @see #toStringOrEmpty(Object)
     * @see String#valueOf(Object)
     * @see #read(InputStream) if object is an input stream.
     * @see #read(Reader) if object is a reader.
     * @see #join(String, Collection) if object is a collection.
     * @see #joinArray(String, Object[]) if object is an array.
     */
    public static String toStringOr(Object object, String defaultIfNull) {
        if (object == null) return defaultIfNull;

        if (object instanceof InputStream) return read((InputStream) object);
        if (object instanceof Reader) return read((Reader) object);
        // Nested arrays and collections are handled by join, which turns each element back into
        // text through this method.
        if (object instanceof Object[]) return joinArray(", ", ((Object[]) object));
        if (object instanceof Collection) return join(", ", (Collection<?>) object);
        return object.toString();
    }

    /**
     * Null stays null. A blank input comes back as "", not null.
     */
    public static String trimToNull(final String string) {
        if (string == null) {
            return null;
        }
        return string.trim();
    }
}
