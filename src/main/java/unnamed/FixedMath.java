package unnamed;

/**
 * Values are 16.16 fixed point: the high 16 bits hold the integer part and the low 16 the
 * fraction, so ONE is 65536.
 */
public final class FixedMath {
    
    /**
     * The arithmetic shift floors, so a negative fraction such as -HALF gives -1 rather than 0.
     */
    public static int toInt(int n) {
        return n >> 16;
    }
    
    /**
     * Only integers from -32768 to 32767 survive the shift.
     */
    public static int fromInt(int n) {
        return n << 16;
    }
    public static int[] sinTable = new int[360];
    public static int[] cosTable = new int[360];
    
    public static final int ONE =  fromInt(1);
    public static final int TEN =  fromInt(10);
    public static final int TWENTY =  fromInt(20);
    public static final int FORTY_FIVE =  fromInt(45);
    public static final int FIFTY =  fromInt(50);
    public static final int NINETY =  fromInt(90);
    public static final int ONE_THIRTY_FIVE =  fromInt(135);
    public static final int TWO_HUNDRED_TWENTY_FIVE =  fromInt(225);
    public static final int THREE_HUNDRED_SIXTY =  fromInt(360);

    /**
     * divide truncates, so THIRD is 21845, slightly under a true third.
     */
    public static final int HALF =  divide(1, 2);
    public static final int THIRD =  divide(1, 3);
    public static final int QUARTER  =  divide(1, 4);
    public static final int NINETEEN_TWENTIETHS  =  divide(19, 20);
    public static final int FIFTH =  divide( 1, 5);
    public static final int TENTH =  divide(1,10);
    public static final int ONE_THOUSANDTH =  divide(1, 1000);
    public static final int TWO_THIRDS =  divide( 2, 3);
    public static final int THREE_QUARTERS =  divide( 3, 4);
    public static final int FIVE_QUARTERS =  divide( 5, 4);
    public static final int NINE_TENTHS =  divide( 9, 10);
    
    /** divides 2 ints
     * @param a the dividend
     * @param b the divisor
     * @return the quotient in 16.16 fixed-point format
     */
    public static int divide(int a, int b) {
        // fromInt(a) overflows for a beyond 32767. A zero b throws ArithmeticException.
        return fromInt(a) / b;
    }
    
    /**
     * For example, mulRatio(480, 240, 1) gives 2.0, which is 131072.
     */
    public static int mulRatio(int a, int divisor, int factor) {
        return multiply(divide(a,divisor), fromInt(factor));
    }
    
    /** takes the product of 2 fixed point values
     * @param a the 1st factor
     * @param b the 2nd factor
     * @return the product in 16.16 fixed-point format
     */
    public static int multiply(long a, long b) {
        // The product is formed in 64 bits before shifting back, so only the result must fit an
        // int. HALF times HALF gives 16384, a quarter.
        return (int)((a * b) >> 16);
    }
    
    /**
     * Both arguments are already fixed point. For example, divideLong(fromInt(3), fromInt(2))
     * gives 98304, which is 1.5.
     */
    public static int divideLong(int a, int b) {
        long quotient = ((long)a << 16) / b;
        return (int)quotient;
    }

    // square root of a 16.16 fixed-point value, computed on its integer part
    public static int sqrt(int a) {
        // The fraction is dropped, so sqrt(fromInt(10)) gives fromInt(3). A negative input never
        // passes the comparison and gives 0.
        long a64 = a >> 16;
        long x = 0;
        
        long b = ((long)1) << 56;
        while( b != 0 ) {
            long tmpX = x + b;
            x >>= 1;
            if (tmpX <= a64) {
                a64 -= tmpX;
                x += b;
            }
            b >>= 2;
        }
        return (int)(x << 16);
    }

    // integer square root
    public static int intSqrt(int a) {
        
        // The result is the floor of the root, so intSqrt(10) is 3. A negative input gives 0.
        long x = 0;
        
        long b = 1L << 28;
        
        while( b != 0 ) {
            long tmp_x = x + b;
            x >>= 1;
            if (tmp_x <= a) {
                a -= tmp_x;
                x += b;
            }
            b >>= 2;
        }
        return (int) Math.abs(x);
    }
    
    /** Returns the square root of a2 + b2
     * @return the square root of a2+b2 in 16.16 fixed-point format
     */
    public static int hypot(long a, long b) {
        // Squares are reduced to their integer part before the root, so the result has no
        // fraction. hypot(fromInt(3), fromInt(4)) gives fromInt(5).
        long sqsum = (( (a*a)>>16 ) + ( (b*b)>>16 )) >> 16;
        long x = 0;
        
        long c = 1L << 28;
        
        while( c != 0 ) {
            long tmp_x = x + c;
            x >>= 1;
            if (tmp_x <= sqsum) {
                sqsum -= tmp_x;
                x += c;
            }
            c >>= 2;
        }
        return FixedMath.fromInt((int) Math.abs(x));
    }

        
}
