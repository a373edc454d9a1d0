/*
 * Decides whether a numeric value fits the range of a Java long, and turns values that do not fit
 * into strings. The public isInRangeOfLong(Object) picks a private overload by runtime type, and
 * getAsString formats a Number according to its type. subWithStringIfNotInRangeOfLong chains the
 * two, so a caller gets the value itself when it fits and its text otherwise.
 */
package com.ibm.zosconnect.swagger.libs;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SerializerUtil{

    public static final String COPYRIGHT = "Licensed Material - Property of Acme. 5655-CEE (C) Copyright Acme 2015, 2024. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme.";
    static final String copyright_notice = "Licensed Materials - Property of Acme "
            +"5655-CE3 (c) Copyright Acme 2010, 2024 All Rights Reserved. "
            +"US Government Users Restricted Rights - Use, duplication or disclosure "
            +"restricted by GSA ADP Schedule Contract with Acme";

    /**
     * The integer bounds serve the BigInteger check. The BigDecimal pair serves the BigDecimal
     * check and, once converted, the Float and Double checks.
     */
    private static final BigInteger LONG_MAX_VALUE_BIGINT = new BigInteger(String.valueOf(Long.MAX_VALUE));
    private static final BigInteger LONG_MIN_VALUE_BIGINT = new BigInteger(String.valueOf(Long.MIN_VALUE));
    private static final BigDecimal LONG_MAX_VALUE_BIGDEC = new BigDecimal(Long.MAX_VALUE);
    private static final BigDecimal LONG_MIN_VALUE_BIGDEC = new BigDecimal(Long.MIN_VALUE);
    
    public SerializerUtil() {
        
    }
    
    public static Object subWithStringIfNotInRangeOfLong(Object value) {
        Object retVal = value;
        
        // Only Number values are considered, so a String or any other object is returned
        // unchanged, even if it holds digits.
        if(value instanceof Number) {
            if(!isInRangeOfLong(value))
                retVal = getAsString((Number)value);
        }
        
        return retVal;
    }
    
    /**
     * Checks for Java Primitive Number Objects that are
     * <= Long.MAX_VALUE (0x7fffffffffffffff) && >= Long.MIN_VALUE (-0x8000000000000000).
     * Strings are checked by parsing them as a long.
     * Returns false for all other object types.
     */
    public static boolean isInRangeOfLong(Object value) {
        if(value == null) return false;
        
        boolean retVal = false;
        
        // Every boxed integral type of 64 bits or fewer fits by definition. Any other type, such
        // as a Number subclass not listed here, leaves the result false.
        if(value instanceof Long || value instanceof Integer
                || value instanceof Short || value instanceof Byte)
            retVal = true;
        else if(value instanceof Float)
            retVal = isInRangeOfLong((Float)value);
        else if(value instanceof Double)
            retVal = isInRangeOfLong((Double)value);
        else if(value instanceof BigInteger)
            retVal = isInRangeOfLong((BigInteger)value);
        else if(value instanceof BigDecimal)
            retVal = isInRangeOfLong((BigDecimal)value);
        else if(value instanceof String)
            retVal = isInRangeOfLong((String)value);
        
        return retVal;
    }
    
    /**
     * Checks for Java Primitive Number Objects that are
     * <= Long.MAX_VALUE (0x7fffffffffffffff) && >= Long.MIN_VALUE (-0x8000000000000000).
     */
    private static boolean isInRangeOfLong(BigInteger value) {
        boolean retVal = false;
        
        if(value == null) 
            retVal = false;
        else if(value.compareTo(LONG_MIN_VALUE_BIGINT) >= 0 && value.compareTo(LONG_MAX_VALUE_BIGINT) <= 0)
            retVal = true;
        
        return retVal;
    }

    /**
     * compareTo ignores scale, so 5 and 5.00 compare equal. A fractional value such as 3.7 counts
     * as in range as long as it lies between the bounds.
     */
    private static boolean isInRangeOfLong(BigDecimal value) {
        boolean retVal = false;
        
        if(value == null) 
            retVal = false;
        else if(value.compareTo(LONG_MIN_VALUE_BIGDEC) >= 0 && value.compareTo(LONG_MAX_VALUE_BIGDEC) <= 0)
            retVal = true;
        
        return retVal;
    }
    
    /**
     * Checks for Java Primitive Number Objects that are
     * <= Long.MAX_VALUE (0x7fffffffffffffff) && >= Long.MIN_VALUE (-0x8000000000000000).
     */
    private static boolean isInRangeOfLong(Float value) {
        boolean retVal = false;
        // The bounds are rounded to float, so Long.MAX_VALUE becomes 2^63, and a Float equal to
        // 2^63 counts as in range.
        if(value == null)
            retVal = false;
        else if (value.compareTo(LONG_MIN_VALUE_BIGDEC.floatValue()) >= 0
                && value.compareTo(LONG_MAX_VALUE_BIGDEC.floatValue()) <= 0)
            retVal = true;
        return retVal;
    }
    
    /**
     * Checks for Java Primitive Number Objects that are
     * <= Long.MAX_VALUE (0x7fffffffffffffff) && >= Long.MIN_VALUE (-0x8000000000000000).
     */
    private static boolean isInRangeOfLong(Double value) {
        boolean retVal = false;
        // The same rounding applies with double bounds: Long.MAX_VALUE.doubleValue() is
        // 9.223372036854775808E18. Double.compareTo orders NaN above every value, so NaN and both
        // infinities fall outside the range.
        if(value == null)
            retVal = false;
        else if (value.compareTo(LONG_MIN_VALUE_BIGDEC.doubleValue()) >= 0
                && value.compareTo(LONG_MAX_VALUE_BIGDEC.doubleValue()) <= 0)
            retVal = true;
        return retVal;
    }
    
  /**
   * Checks whether the string parses as a long, i.e. is
   * <= Long.MAX_VALUE (0x7fffffffffffffff) && >= Long.MIN_VALUE (-0x8000000000000000).
   */
  private static boolean isInRangeOfLong(String value) {
    boolean retVal = false;
    if (value != null) {
      try {
        // Parsing checks range and format at once. "42" and "-9223372036854775808" pass, while
        // "1.5", "9223372036854775808" and text with surrounding spaces throw and leave the result
        // false.
        Long.parseLong(value);
        retVal = true;
      } catch (NumberFormatException e) {
      }
    }
    return retVal;
  }
    
    /**
     * Each boxed type uses its own toString, so a Double of 1e19 gives "1.0E19". BigDecimal uses
     * toPlainString instead, which gives "10000000000000000000" with no exponent for the same
     * value.
     */
    public static String getAsString(Number value) {
        // The result stays empty for null and for any Number subtype not listed below.
        String retVal = "";
        
        if(value == null)
            retVal = "";
        else
            if(value instanceof Long)
                retVal = ((Long)value).toString();
            else if(value instanceof Integer)
                retVal = ((Integer)value).toString();
            else if(value instanceof Short)
                retVal = ((Short)value).toString();
            else if(value instanceof Byte)
                retVal = ((Byte)value).toString();
            else if(value instanceof Float)
                retVal = ((Float)value).toString();
            else if(value instanceof Double)
                retVal = ((Double)value).toString();
            else if(value instanceof BigInteger)
                retVal = ((BigInteger)value).toString();
            else if(value instanceof BigDecimal)
                retVal = ((BigDecimal)value).toPlainString();
        
        return retVal;
    }

}
