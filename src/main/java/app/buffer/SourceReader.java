package app.buffer;

public abstract class SourceReader implements Labeled {
   public SourceReader(FileSource source, CharDecoder base) throws ParseException2 {
      this.column = -1;
      this.previousChar = '\ufffe';
      this.source = source;
      this.normalizeNewlines = true;
      // An EncodingDetector is wrapped in a StateBinder bound to this reader; any other decoder is
      // used as it is.
      if (base instanceof EncodingDetector) {
         EncodingDetector rd = (EncodingDetector)base;
         this.reader = new StateBinder(this, rd);
      } else {
         this.reader = base;
      }

      // Primes the lookahead: column becomes 0 and currentChar holds the first character, so the
      // first outside call returns that character at column 1.
      this.advance();
   }

   public final char advance() throws ParseException2 {
      // Once the end marker is current, every further call returns it without reading.
      if (this.currentChar == '\ufffe') {
         this.previousChar = this.currentChar;
      } else {
         // A line starts after an LF, or after a CR not followed by LF. At a line start, the
         // source moves to its next line and the column resets to 1; otherwise the column grows by
         // one.
         if ((this.previousChar != '\r' || this.currentChar == '\n') && this.previousChar != '\n') {
            ++this.column;
         } else {
            if (this.source != null) {
               this.source = this.source.unwrap();
            }

            this.column = 1;
         }

         this.previousChar = this.currentChar;
         // currentChar stays 0 if readChar throws ParseException2; getLabel relies on that to
         // leave out the character part.
         this.currentChar = 0;
         // When ready() returns true, the input is treated as finished and nothing is read.
         if (this.reader.ready()) {
            this.currentChar = '\ufffe';
         } else {
            try {
               char c = this.reader.readChar();
               if (this.normalizeNewlines) {
                  // Drops the LF of a CR LF pair, e.g. input a, CR, LF, b yields a, LF, b.
                  // lastRawChar keeps the raw character, so a lone CR still converts.
                  if (c == '\n' && this.lastRawChar == '\r') {
                     c = this.reader.readChar();
                  }

                  this.lastRawChar = c;
                  if (c == '\r') {
                     c = '\n';
                  }
               }

               this.currentChar = c;
            } catch (EndOfBufferException eof) {
               this.currentChar = '\ufffe';
            } catch (ParseException2 ex) {
               // Steps the line or column the same way once more, then attaches this reader to the
               // exception as its location and rethrows it.
               if ((this.previousChar != '\r' || this.currentChar == '\n') && this.previousChar != '\n') {
                  ++this.column;
               } else {
                  if (this.source != null) {
                     this.source = this.source.unwrap();
                  }

                  this.column = 1;
               }

               ex.withAttribute(this);
               throw ex;
            }
         }
      }

      return this.previousChar;
   }

   @Override
   public final String getLabel() {
      // Only before the constructor's first advance is column negative; the label then names just
      // the source.
      if (this.column < 0) {
         return "at start of " + this.source.getLabel();
      } else {
         TextBuilder location = new TextBuilder();
         // The quoted previous character, or <EOF> at the end marker, precedes ' at ' unless
         // currentChar is 0, as after a decoding error.
         if (this.currentChar != 0) {
            if (this.previousChar == '\ufffe') {
               location.append("<EOF>");
            } else {
               location.append(StringUtil.quoteChar(this.previousChar));
            }

            location.append(" at ");
         }

         location.append(this.source.getLabel());
         location.append(':').appendInt(this.column);
         return location.toString();
      }
   }

   @Override
   public final FileSource getPeer() {
      return this.source;
   }

   /**
    * Replaced by its unwrap() result at each line start.
    */
   public FileSource source;
   public CharDecoder reader;
   public char currentChar;
   /**
    * Last character from the decoder before CR is turned into LF.
    */
   private char lastRawChar;
   /**
    * -1 before priming; afterwards the column of previousChar, counted from 1.
    */
   private int column;
   private char previousChar;
   /**
    * Always true, as the only constructor sets it.
    */
   private final boolean normalizeNewlines;
}
