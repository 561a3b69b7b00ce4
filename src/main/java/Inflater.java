/*
 * Produces compressed output from data fed in through setInput: LzEncoder compresses into the
 * pending buffer, and inflate copies pending bytes into the caller's array, writing a two-byte
 * zlib header first and an Adler-32 trailer at finish unless nowrap is set. The state field drives
 * this: 16 means the header is done, flag 4 asks for a flush, 8 for finishing, and 30 marks the
 * end.
 */
import app.bytes.InputBuffer;
import app.bytes.LzEncoder;
import app.deflate.Static;

public final class Inflater
{
  public Inflater(int lvl, boolean nowrap)
  {
      this.pending = new InputBuffer(65536);
      this.encoder = new LzEncoder(this.pending);
      this.nowrap = nowrap;
      this.encoder.setStrategy(0);
      this.setLevel(lvl);
      this.reset();
  }
    
  public final void reset()
  {
      // With nowrap the state starts at 16, so no header is written.
      this.state = this.nowrap?0x10:0;
      this.totalOut = 0;
      this.pending.reset();
      this.encoder.reset();
  }

  public final int getTotalOut()
  {
      return this.totalOut;
  }
  
  final void setFlushing()
  {
      this.state |= 4;
  }
  
  public final void setFinishing()
  {
      this.state |= 12;
  }
  
  public final boolean isFinished()
  {
      return  this.state == 30 && this.pending.isFlushed();
  }
    
  public final boolean needsInput()
  {
      return this.encoder.needsInput();
  }
  
  public final void setInput
    ( byte[] buf, int off, int len )
  {
      this.encoder.setInput( buf, off, len );
  }
  
  public final void setLevel( int lvl )
  {
      // The level field starts at 0, so a constructor level of 0 leaves the encoder's parameters
      // untouched.
      if (this.level != lvl)
      {
          this.level = lvl;
          this.encoder.changeParams();
      }
  }
  
  public final int inflate( byte[] buf, int off, int len )
  {
    final int max = len;
    
    // write the zlib header once
    if (this.state < 16) {
      int sei, flg, hdr;
      
      sei = this.level - 1;
      sei >>= 1;
      
      // Example: level 6 gives sei 2 and 0x7880; 0x7880 mod 31 is 3, so 28 is added, giving
      // 0x789C. Level 0 and levels above 8 fall back to 3.
      if (sei < 0 || sei > 3)
          sei = 3;
      
      hdr = 0x7800 | (sei << 6);
      
      if ((this.state & 1) != 0)
          hdr |= 32;
      
      flg = 31-(hdr % 31);
      hdr += flg;
      this.pending.writeShortMSB(hdr);
      // Keeps the flush and finish flags set before the first call.
      this.state = 0x10 | (this.state & 12);
    }
    
    // copy pending output and run the engine until the buffer is full
    for (;;) {
        int count = this.pending.flush( buf, off, len );
        off += count;
        this.totalOut += count;
        len -= count;
        
        if (len == 0 || this.state == 30)
            return (max - len);
        
        // A false result means the encoder can make no further progress with the input given; in
        // state 16 the call returns so the caller can supply more.
        if (!this.encoder.deflate((this.state & 4) != 0, (this.state & 8) != 0)) {
            if (this.state == 16)
                return (max - len);
            if (this.state == 20) {
                // Each 10-bit write of 2 is an empty fixed-Huffman block; with 3 pending bits,
                // bits starts at 13 and two blocks are written.
                if (this.level != 0) {
                    // pad the pending bits
                    for (int bits = 8 + (-this.pending.getBitCount() & 7); bits > 0; bits -= 10)
                        this.pending.writeBits(2, 10);
                }
                this.state = 16;
            } else if (this.state == 28) {
                // After the final output only whole bytes remain to be flushed, and a zlib
                // stream's Adler-32 trailer.
                this.pending.alignToByte();
                if (!this.nowrap) {
                    int adler = this.encoder.getAdler();
                    this.pending.writeShortMSB(adler >> 16);
                    this.pending.writeShortMSB(adler);
                }
                this.state = 30;
            }
        }
    }
  }
  
  private int level;
  private int state;
  private int totalOut;
  private boolean nowrap;
  private InputBuffer pending;
  private LzEncoder encoder;
  
  public static void cinitclone()
  {
  }
  
  public static void clears()
  {
  }
  
  static
  {
    Static.regClass(3);
    cinitclone();
    
  }
}
