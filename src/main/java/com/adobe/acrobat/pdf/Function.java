/*
 * Evaluates PDF functions of the sampled, exponential, stitching and PostScript calculator types,
 * plus a predefined identity. Each constructor sets functionType and precomputes the scale
 * factors, strides or compiled program that value needs. value(float[]) dispatches on the type.
 * Sampled lookups recurse through lookup0 one input dimension at a time and interpolate with
 * interpolate1, interpolate2 or interpolate3. Stitching functions forward to their subfunctions.
 * The calculator type keeps one operand stack across calls, which flush discards.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.filters.BitfieldInputStream;
import com.adobe.util.MemUtil;

import java.io.InputStream;
import java.util.Hashtable;

public class Function implements Cloneable {
  public static final int SAMPLED = 0;
  
  public static final int EXPONENTIAL = 2;
  
  public static final int STITCHED1 = 3;
  
  public static final int PSCALCULATOR = 4;
  
  /**
   * Pseudo-type for the predefined Identity function.
   */
  public static final int Identity_I = -1;
  
  int functionType;
  
  float[] domain;
  
  int mDomain;
  
  float[] range;
  
  int mRange;
  
  /**
   * Maps predefined function names to their type codes; only Identity is registered.
   */
  static Hashtable predefinedKeys = new Hashtable(37);
  
  PSCalculatorExecuter psExec;
  
  /**
   * Created on the first calculator evaluation and reused by every later call until flush.
   */
  PSCalculatorStack psStack;
  
  float exponent;
  
  float[] expC0;
  
  /**
   * For exponential functions this holds C1 minus C0, not C1 itself.
   */
  float[] expC1;
  
  int[] size;
  
  float[] encode;
  
  /**
   * For sampled functions, one factor per input that maps a domain distance to an encode distance;
   * for stitching functions, one factor per subfunction.
   */
  float[] encodeScale;
  
  float[] decode;
  
  /**
   * For each output, the decode width divided by the largest sample value, so a raw sample maps
   * straight onto the decode interval.
   */
  float[] decodeScale;
  
  int bitsPerSample;
  
  int order;
  
  /**
   * Stride in the sample table for each input dimension; the first stride is mRange because all
   * outputs of one grid point are stored together.
   */
  int[] sizeN;
  
  int tableSize;
  
  /**
   * byte[] when bitsPerSample is at most 8, otherwise int[]; it holds undecoded samples.
   */
  Object table;
  
  Function[] functions;
  
  int nFunc;
  
  /**
   * Domain start, then the split points, then the domain end; segment b covers bounds[b] to
   * bounds[b+1].
   */
  float[] bounds;
  
  static {
    predefinedKeys.put("Identity", new Integer(-1));
  }
  
  public int getDomainSize() {
    return this.mDomain;
  }
  
  public int getRangeSize() {
    return this.mRange;
  }
  
  public int getFunctionType() {
    return this.functionType;
  }
  
  public static boolean isPredefined(String name) {
    return predefinedKeys.containsKey(name);
  }
  
  /**
   * The only registered name maps to -1, and unknown names also get -1, so this constructor always
   * yields an identity function.
   */
  public Function(String name) {
    if (predefinedKeys.containsKey(name)) {
      this.functionType = ((Integer)predefinedKeys.get(name)).intValue();
    } else {
      this.functionType = -1;
    } 
  }
  
  /**
   * Sampled function: reads tableSize samples of bitsPerSample bits from the stream and closes it.
   * It throws if any Size is below 1, if bitsPerSample is outside 1..32, or if the table would
   * exceed the int range.
   */
  public Function(float[] domain, float[] encode, float[] sizes, float[] range, float[] decode, int bitsPerSample, int order, InputStream stream) throws Exception {
    this.functionType = 0;
    this.domain = domain;
    this.mDomain = domain.length / 2;
    this.mRange = 1;
    this.size = new int[this.mDomain];
    int b1;
    for (b1 = 0; b1 < this.mDomain; b1++) {
      this.size[b1] = (int)sizes[b1];
      if (this.size[b1] < 1)
        throw new Exception("Invalid Size in sampled function"); 
    } 
    // The default Encode maps each domain onto the whole grid, 0 to size-1; for Size 256 that is
    // [0, 255].
    if (encode == null) {
      this.encode = new float[this.mDomain * 2];
      for (int b3 = 0; b3 < this.mDomain; b3++) {
        this.encode[b3 * 2] = 0.0F;
        this.encode[b3 * 2 + 1] = (this.size[b3] - 1);
      } 
    } else {
      this.encode = encode;
    } 
    this.encodeScale = new float[this.mDomain];
    int b2;
    for (b2 = 0; b2 < this.mDomain; b2++) {
      this.encodeScale[b2] = this.encode[b2 * 2 + 1] - this.encode[b2 * 2];
      // A zero encode width leaves the scale at 0 and skips the division; domain [0,1] with encode
      // [0,255] gives a scale of 255.
      if (this.encodeScale[b2] != 0.0F)
        this.encodeScale[b2] = this.encodeScale[b2] / (domain[b2 * 2 + 1] - domain[b2 * 2]); 
    } 
    this.range = range;
    this.mRange = range.length / 2;
    if (decode != null) {
      this.decode = decode;
    } else {
      this.decode = new float[this.mRange * 2];
      System.arraycopy(range, 0, this.decode, 0, this.mRange * 2);
    } 
    this.decodeScale = new float[this.mRange];
    if (bitsPerSample < 1 || bitsPerSample > 32)
      throw new Exception("Invalid BitsPerSample in sampled function"); 
    // Largest sample value: with 8 bits it is 255, so decode [0,1] gives a decodeScale of 1/255.
    // Shifting a long keeps 32 bits from overflowing.
    long l = (1L << bitsPerSample) - 1L;
    for (b2 = 0; b2 < this.mRange; b2++)
      this.decodeScale[b2] = (this.decode[b2 * 2 + 1] - this.decode[b2 * 2]) / (float)l; 
    this.bitsPerSample = bitsPerSample;
    this.order = order;
    // stride of each input dimension in the sample table
    this.sizeN = new int[this.mDomain];
    this.sizeN[0] = this.mRange;
    // With 3 outputs and Size [4, 5], the strides are [3, 12] and tableSize is 60; the products
    // are taken in long so that checkedTableSize can catch overflow.
    for (b2 = 1; b2 < this.mDomain; b2++)
      this.sizeN[b2] = checkedTableSize((long)this.sizeN[b2 - 1] * this.size[b2 - 1]); 
    this.tableSize = checkedTableSize((long)this.sizeN[this.mDomain - 1] * this.size[this.mDomain - 1]);
    BitfieldInputStream bitfieldInputStream = new BitfieldInputStream(stream);
    if (bitsPerSample <= 8) {
      byte[] samples = MemUtil.allocByte(this.tableSize);
      for (b1 = 0; b1 < this.tableSize; b1++)
        samples[b1] = (byte)(int)bitfieldInputStream.read(bitsPerSample); 
      this.table = samples;
    } else {
      int[] samples = MemUtil.allocInt(this.tableSize);
      for (b1 = 0; b1 < this.tableSize; b1++)
        samples[b1] = (int)bitfieldInputStream.read(bitsPerSample); 
      this.table = samples;
    } 
    stream.close();
  }
  
  private static int checkedTableSize(long n) throws Exception {
    if (n < 0L || n > Integer.MAX_VALUE)
      throw new Exception("Sampled function table too large"); 
    return (int)n;
  }
  
  /**
   * Exponential function: output = C0 + (C1 - C0) * x^exponent. The output count comes from range,
   * else C0, else C1, else the input count. A missing C0 defaults to all 0s and a missing C1 to
   * all 1s.
   */
  public Function(float[] domain, float[] range, float[] c0, float[] c1, float exponent) {
    this.functionType = 2;
    this.domain = domain;
    this.mDomain = domain.length / 2;
    this.exponent = exponent;
    this.range = range;
    if (range != null) {
      this.mRange = range.length / 2;
    } else if (c0 != null) {
      this.mRange = c0.length;
    } else if (c1 != null) {
      this.mRange = c1.length;
    } else {
      this.mRange = this.mDomain;
    } 
    if (c0 == null) {
      c0 = new float[this.mRange];
      for (int b1 = 0; b1 < this.mRange; b1++)
        c0[b1] = 0.0F; 
    } 
    this.expC0 = c0;
    if (c1 == null) {
      c1 = new float[this.mRange];
      for (int b1 = 0; b1 < this.mRange; b1++)
        c1[b1] = 1.0F; 
    } 
    // The array passed in as c1 is rewritten in place, so the caller's array ends up holding the
    // differences.
    this.expC1 = c1;
    // expC1 holds the difference C1 - C0
    for (int b = 0; b < this.mRange; b++)
      this.expC1[b] = this.expC1[b] - this.expC0[b]; 
  }
  
  /**
   * Stitching function over one input: with domain [0,1], split 0.5 and encode [0,1,0,1], bounds
   * become [0, 0.5, 1] and both scales are 2.
   */
  public Function(float[] domain, float[] range, float[] splitBounds, float[] encode, Function[] functions) {
    this.functionType = 3;
    this.domain = domain;
    this.encode = encode;
    this.functions = functions;
    this.mDomain = 1;
    this.range = range;
    if (range != null) {
      this.mRange = range.length / 2;
    } else {
      this.mRange = functions[0].getRangeSize();
    } 
    this.nFunc = functions.length;
    this.bounds = new float[this.nFunc + 1];
    this.bounds[0] = this.domain[0];
    int b;
    for (b = 1; b < this.nFunc; b++)
      this.bounds[b] = splitBounds[b - 1]; 
    this.bounds[b] = this.domain[1];
    this.encodeScale = new float[this.nFunc];
    for (int b1 = 0; b1 < this.nFunc; b1++)
      this.encodeScale[b1] = (encode[b1 * 2 + 1] - encode[b1 * 2]) / (this.bounds[b1 + 1] - this.bounds[b1]); 
  }
  
  /**
   * The calculator program is compiled once here and the stream is closed; range is required
   * because every output is clamped to it.
   */
  public Function(float[] domain, float[] range, InputStream stream) throws Exception {
    this.functionType = 4;
    this.domain = domain;
    this.mDomain = domain.length / 2;
    this.range = range;
    this.mRange = range.length / 2;
    this.psExec = new PSCalculatorExecuter();
    this.psExec.compile(stream);
    stream.close();
    this.psStack = null;
  }
  
  /**
   * The next calculator evaluation builds a fresh stack.
   */
  public void flush() {
    this.psStack = null;
  }
  
  /**
   * Dispatches on functionType; an unknown type falls through to an array of mRange NaNs.
   */
  public float[] value(float[] input) {
    switch (this.functionType) {
      case -1:
        // Returns the caller's own array, not a copy.
        return input;
      case 0: {
        float[] coords = new float[this.mDomain];
        // Each input is mapped to grid coordinates and clamped to [0, size-1]; with domain [0,1]
        // and encode [0,255], input 0.5 becomes 127.5.
        for (int b3 = 0; b3 < this.mDomain; b3++)
          coords[b3] = Math.min(this.size[b3] - 1, Math.max(0.0F, (input[b3] - this.domain[b3 * 2]) * this.encodeScale[b3] + this.encode[b3 * 2])); 
        float[] result = lookup0(coords, 0);
        for (int b2 = 0; b2 < this.mRange; b2++)
          result[b2] = Math.min(this.range[b2 * 2 + 1], Math.max(this.range[b2 * 2], result[b2] * this.decodeScale[b2] + this.decode[b2 * 2])); 
        return result;
      }
      case 2: {
        float[] result = new float[this.mRange];
        // Only input[0] is used, and it is clamped to the domain before the exponent is applied.
        double d = Math.pow(Math.min(this.domain[1], Math.max(this.domain[0], input[0])), this.exponent);
        for (int b1 = 0; b1 < this.mRange; b1++) {
          float f = (float)(this.expC0[b1] + this.expC1[b1] * d);
          if (this.range != null)
            f = Math.min(this.range[b1 * 2 + 1], Math.max(this.range[b1 * 2], f)); 
          result[b1] = f;
        } 
        return result;
      }
      case 3: {
        float x = Math.min(this.domain[1], Math.max(this.domain[0], input[0]));
        float[] result = input;
        for (int b = 0; b < this.nFunc; b++) {
          // The first segment whose upper bound is at least x wins, so a value exactly on a split
          // uses the lower segment; x = 0.75 with bounds [0,0.5,1] goes to segment 1 as
          // (0.75-0.5)*2+0 = 0.5.
          if (x <= this.bounds[b + 1]) {
            float f = (x - this.bounds[b]) * this.encodeScale[b] + this.encode[b * 2];
            result = this.functions[b].value(f);
            if (this.range != null)
              for (int b1 = 0; b1 < this.mRange; b1++)
                result[b1] = Math.min(this.range[b1 * 2 + 1], Math.max(this.range[b1 * 2], result[b1]));  
            break;
          } 
        } 
        return result;
      }
      case 4: {
        if (this.psStack == null)
          this.psStack = new PSCalculatorStack(); 
        // Emptying the reused stack keeps leftovers from an earlier call from counting as results.
        this.psStack.reset();
        float[] result = new float[this.mRange];
        try {
          int b1;
          for (b1 = 0; b1 < this.mDomain; b1++) {
            this.psStack.push();
            this.psStack.setNumberValue(Math.min(this.domain[b1 * 2 + 1], Math.max(this.domain[b1 * 2], input[b1])));
          } 
          this.psExec.compute(this.psStack);
          // A program that leaves any count other than mRange on the stack is treated as a
          // failure.
          if (this.psStack.stackSize() != this.mRange)
            throw new Exception(); 
          for (b1 = 0; b1 < this.mRange; b1++)
            result[b1] = Math.min(this.range[b1 * 2 + 1], Math.max(this.range[b1 * 2], (float)this.psStack.getNumberValue(1 - this.mRange + b1))); 
        } catch (Exception exception) {
          // fall back to the lower end of the range
          for (int b2 = 0; b2 < this.mRange; b2++)
            result[b2] = this.range[b2 * 2]; 
        } 
        return result;
      }
    } 
    float[] result = new float[this.mRange];
    for (int b = 0; b < this.mRange; b++)
      result[b] = Float.NaN; 
    return result;
  }
  
  /**
   * One-input wrapper that narrows x to float.
   */
  public float[] value(double x) {
    float[] arguments = new float[1];
    arguments[0] = (float)x;
    return value(arguments);
  }
  
  public float[] value(double x, double y) {
    float[] arguments = new float[2];
    arguments[0] = (float)x;
    arguments[1] = (float)y;
    return value(arguments);
  }
  
  /**
   * Handles dimension dim by reading neighbouring grid values along that axis through recursion
   * into dim+1 and then interpolating them; past the last dimension, the truncated coordinates
   * locate the samples. Each call returns a new array of undecoded values.
   */
  private float[] lookup0(float[] coords, int dim) {
    if (dim >= this.mDomain) {
      int offset = 0;
      int b;
      for (b = 0; b < this.mDomain; b++)
        offset += (int)coords[b] * this.sizeN[b]; 
      float[] samples = new float[this.mRange];
      // Bytes are masked to 0..255, and 32-bit samples are widened through long so they stay
      // unsigned.
      if (this.table instanceof byte[]) {
        byte[] bytes = (byte[])this.table;
        for (b = 0; b < this.mRange; b++)
          samples[b] = (bytes[offset++] & 0xFF); 
      } else if (this.table instanceof int[]) {
        int[] ints = (int[])this.table;
        if (this.bitsPerSample < 32) {
          for (b = 0; b < this.mRange; b++)
            samples[b] = ints[offset++]; 
        } else {
          for (b = 0; b < this.mRange; b++)
            samples[b] = (ints[offset++] & 0xFFFFFFFFL); 
        } 
      } 
      return samples;
    } 
    int i = (int)coords[dim];
    float f3 = i;
    float f2 = coords[dim];
    float f1 = f2 - f3;
    // An exact grid coordinate needs no interpolation along this axis.
    if (coords[dim] == f3)
      return lookup0(coords, dim + 1); 
    // Linear interpolation between the floor and floor+1, weighted by the fractional part f1.
    if (this.order == 1 || this.size[dim] == 2) {
      // linear interpolation
      float[] neighbor = new float[this.mDomain];
      System.arraycopy(coords, 0, neighbor, 0, this.mDomain);
      neighbor[dim] = f3;
      float[] v1 = lookup0(neighbor, dim + 1);
      neighbor[dim] = i + 1;
      float[] v2;
      try {
        v2 = lookup0(neighbor, dim + 1);
      } catch (Throwable throwable) {
        throw throwable;
      } 
      return interpolate1(v1, v2, f1);
    } 
    if (this.size[dim] == 3) {
      // quadratic interpolation through all three samples
      float[] neighbor = new float[this.mDomain];
      System.arraycopy(coords, 0, neighbor, 0, this.mDomain);
      neighbor[dim] = 0.0F;
      float[] v1 = lookup0(neighbor, dim + 1);
      neighbor[dim] = 1.0F;
      float[] v2 = lookup0(neighbor, dim + 1);
      neighbor[dim] = 2.0F;
      float[] v3 = lookup0(neighbor, dim + 1);
      // t is centred on the middle sample and runs from -1 at sample 0 to 1 at sample 2, so
      // coordinate 1.5 gives t = 0.5.
      return interpolate2(v1, v2, v3, (i - 1) + f1);
    } 
    // cubic interpolation over four samples, shifted to stay inside the table
    float[] neighbor = new float[this.mDomain];
    System.arraycopy(coords, 0, neighbor, 0, this.mDomain);
    float f4 = (float)(f1 - 0.5D);
    // t is 0 midway between i and i+1. For Size 5 and coordinate 3.25, i becomes 2 and t becomes
    // 0.75, so samples 1 to 4 are read.
    if (i == 0) {
      f4--;
      i = 1;
    } else if (i + 2 >= this.size[dim]) {
      f4 += (i - (this.size[dim] - 3));
      i = this.size[dim] - 3;
    } 
    neighbor[dim] = i - 1;
    float[] v1 = lookup0(neighbor, dim + 1);
    neighbor[dim] = i;
    float[] v2 = lookup0(neighbor, dim + 1);
    neighbor[dim] = i + 1;
    float[] v3 = lookup0(neighbor, dim + 1);
    neighbor[dim] = i + 2;
    float[] v4 = lookup0(neighbor, dim + 1);
    return interpolate3(v1, v2, v3, v4, f4);
  }
  
  /**
   * Blends each output in place in v1 and returns it.
   */
  private float[] interpolate1(float[] v1, float[] v2, float t) {
    for (int b = 0; b < this.mRange; b++)
      v1[b] = v1[b] + (v2[b] - v1[b]) * t; 
    return v1;
  }
  
  /**
   * Fits a parabola through v1, v2 and v3 at t = -1, 0 and 1: f5 t² + f1 t + v2, which equals v3
   * at t = 1. The results overwrite v1.
   */
  private float[] interpolate2(float[] v1, float[] v2, float[] v3, float t) {
    for (int b = 0; b < this.mRange; b++) {
      float f4 = v1[b];
      float f3 = v2[b];
      float f2 = v3[b];
      float f1 = (f2 - f4) / 2.0F;
      float f5 = (f2 + f4) / 2.0F - f3;
      v1[b] = ((f5 * t + f1) * t + f3);
    } 
    return v1;
  }
  
  /**
   * Fits a cubic through the four samples at t = -1.5, -0.5, 0.5 and 1.5; at t = 0 it gives
   * (9(v2+v3) - (v1+v4)) / 16. The results overwrite v1.
   */
  private float[] interpolate3(float[] v1, float[] v2, float[] v3, float[] v4, float t) {
    for (int b = 0; b < this.mRange; b++) {
      float f7 = v1[b];
      float f6 = v2[b];
      float f4 = v3[b];
      float f3 = v4[b];
      float f2 = f3 - f7;
      float f5 = f4 - f6;
      float f1 = -(f2 - 27.0F * f5) / 24.0F;
      f3 += f7;
      f4 += f6;
      float f8 = -(f3 - 9.0F * f4) / 16.0F;
      v1[b] = ((((f2 - 3.0F * f5) / 6.0F * t + (f3 - f4) / 4.0F) * t + f1) * t + f8);
    } 
    return v1;
  }
}
