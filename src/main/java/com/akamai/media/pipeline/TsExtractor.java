/*
 * Splits one in-memory input into media samples and MediaFormat descriptions for a single chosen
 * track, either from an MPEG transport stream (parseMode 1) or from raw ADTS audio with optional
 * ID3 tags (parseMode 2). setInput picks the mode and, for TS input, runs a PSI-only scan that
 * learns the PMT and elementary-stream PIDs and each track's first PTS, then rewinds to just after
 * the PMT packet. getTrackFormat selects the track and calls fillOutput until a format is built.
 * Each fillOutput call then leaves one sample in outputBuffer, which readSampleData copies into
 * the caller's ByteBuffer. All of these share inputPos, outputBuffer, outputOffset, pendingData
 * and the timestamp fields, so calls must follow that order.
 */
package com.akamai.media.pipeline;

import android.media.MediaFormat;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class TsExtractor {
    /**
     * Stays -1 until a PMT lists an audio stream, so no packet PID matches it before then.
     */
    int audioPid=-1;
    /**
     * 0 means nothing recognised, 1 a transport stream, 2 raw ID3/ADTS audio; hasTrack and isVOD
     * read it.
     */
    int parseMode;
    /**
     * Gathers the payload of the current audio PES until the next payload start moves it into
     * outputBuffer.
     */
    ByteArrayOutputStream audioBuffer;
    ByteArrayOutputStream videoBuffer;
    /**
     * In TS mode this holds the latest PES PTS in 90 kHz ticks; in raw mode it is a running total
     * advanced by frameSamples per frame.
     */
    long timeOffset;
    /**
     * Timestamp of the sample now in outputBuffer: timeOffset/90 in TS mode, timeOffset itself in
     * raw mode.
     */
    long sampleTime;
    /**
     * -1 after reset; getElapsedUs latches the first sampleTime it sees here.
     */
    long baseTime;
    TrackFormat audioFormat;
    TrackFormat videoFormat;
    /**
     * Indexed by the 4-bit sampling-frequency index of an ADTS header; indexes 13 to 15 have no
     * entry.
     */
    private static final int[] sampleRates = new int[]{ //4-bit index table
            96000,88200,64000,48000,44100,32000,24000,22050,16000,12000,11025,8000,7350};
    /**
     * Read at the same index as sampleRates; the chosen entry is added to timeOffset for every
     * raw-mode frame.
     */
    private static final int[] sampleRateFactors = new int[]{
            11,12,16,21,23,32,43,46,64,85,93,128,139};
    private final int bufferSize=50*1024;
    private final byte syncByte=(byte)0x47;
    /**
     * 187: the packet bytes that follow the sync byte, which is consumed before each packet is
     * loaded.
     */
    private final int packetSize=188-1;
    private final int stateInit =1;
    private final int stateSyncFound =2;
    private final int statePayload =3;
    private final int streamNone=0;
    private final int streamVideo=1;
    private final int streamAudio=2;
    private int videoPid=-1;
    private int sampleRate;
    private int channelConfig;
    /**
     * Holds the current packet; position is its read cursor and is reset to 0 before every load.
     */
    private TsPacketBuffer bitReader=new TsPacketBuffer();
    /**
     * A finished sample awaiting readSampleData; null means none.
     */
    private byte[] outputBuffer=null;
    /**
     * Trailing audio bytes that did not form a complete ADTS frame; takeAudioBuffer puts them
     * before the next audio output.
     */
    private byte[] pendingData=null;
    /**
     * Count of outputBuffer bytes already handed out when the sample was larger than the caller's
     * buffer; -1 when none.
     */
    private int outputOffset=-1;
    private int frameSamples;
    private long firstPts=-1;
    private byte[] inputData=null;
    private int inputPos =0;
    /**
     * inputPos just past the packet that carried the PMT; setInput rewinds here after the PSI
     * scan.
     */
    private int afterPsiPos =0;
    /**
     * 1 for AAC/ADTS (stream type 15), 2 for MPEG audio (types 3 and 4); only 1 leads to ADTS
     * config extraction.
     */
    private int audioType=3;
    private int trackType=0;
    private long videoFirstPts=-1;
    private long audioFirstPts=-1;
    private boolean psiParsed=false;
    /**
     * Defaults to 0, so until a PAT is parsed, PID 0 takes the PAT branch and the PMT branch never
     * matches.
     */
    private int pmtPid;
    private SpsParser spsParser=new SpsParser();
    private String tag="TSExtractor";

    public final long getBaseTime() {
        // Keeps firstPts from ever being above baseTime.
        if(firstPts> baseTime){
            firstPts = baseTime;
        }
        return baseTime;
    }

    /**
     * Elapsed time scaled by 1000; the first call after a reset latches baseTime and returns 0,
     * e.g. baseTime 2000 and sampleTime 2040 give 40000.
     */
    public final long getElapsedUs(){
        if (baseTime==-1) {
            baseTime = sampleTime;
        }
        return (sampleTime- baseTime)*1000;
    }

    /**
     * Clears per-input state only; the PIDs, pmtPid, firstPts and timeOffset carry over from the
     * previous input.
     */
    public final void setInput(byte[] data) {
        inputData = data;
        this.inputPos =0;
        this.psiParsed=false;
        audioFormat=null;
        parseMode =0;
        outputOffset=-1;
        pendingData=null;
        if(this.audioBuffer!=null){
            this.audioBuffer.reset();
        }
        if (inputData != null) {
            // Finds the first byte that starts a TS packet or an ID3/ADTS header; 0x47 is tested
            // first, so data starting with 0x47 is always taken as TS.
            for (; inputPos < inputData.length-1; inputPos++) {
                int firstByte = (((int) inputData[inputPos]) & 0xFF); //convert potential negative signed number to range of 00-255
                if (firstByte == 0x47) {//Search for sync byte 0x47
                    parseMode = 1; //M2TS
                    break;
                }
                // Check for ID3 tag
                if ((inputData.length - inputPos) < 4) { //end of buffer
                    // Fewer than 4 bytes remain, so the two-byte header test is skipped; the scan
                    // only goes on looking for 0x47.
                    continue;
                }
                int tag = ((firstByte << 8) | (((int) inputData[inputPos+1]) & 0xFF));
                // The mask clears bits 0 and 3, so 0xFFF1 & 0xFFF6 = 0xFFF0 matches, and so do
                // 0xFFF8 and 0xFFF9.
                if ((tag == 0x4944) || ((tag & 0xFFF6) == 0xFFF0)) { //ID3 (0x49 0x44) or ADTS (0xFFF0 or 0xFFF1)
                    parseMode = 2; //RAW
                    afterPsiPos=0;
                    break;
                }
            }
        }
        // In TS mode, every complete packet is parsed with psiOnly set, which records PIDs and
        // first PTS values but emits no samples; the scan stops once the PMT and both first PTS
        // values are known.
        if (parseMode != 0) {
            // Find PSI
            while(inputPos < inputData.length) {
                if (parseMode== 1) {
                    byte still_byte = (byte) (((int) inputData[inputPos++]) & 0xFF);

                    if (still_byte == syncByte) {
                        if ((inputData.length - inputPos) >= packetSize) {//Is a full packet left in the buffer?
                            bitReader.position=0;
                            bitReader.loadPacket(inputData, inputPos);
                            inputPos += packetSize;
                            parsePacket(true);

                            if (assertMediaData()) {
                                if (firstPts==-1) {
                                    // Set only once per extractor, because firstPts stays set
                                    // across later setInput calls.
                                    firstPts = Math.min(videoFirstPts, audioFirstPts); // Need to sync tracks
                                }
                                break;
                            }

                        }
                    }
                }
                else{
                    // Raw mode needs no PSI, so the scan ends at once.
                    break;
                }
            }
            if (parseMode == 1 && this.psiParsed) {
                // Packets after the PMT are parsed again later for samples; if no PMT was found,
                // inputPos stays at the end of the data.
                inputPos = afterPsiPos; // Return to after PSI position
            }
            else if(parseMode == 2){
                // Raw mode restarts from byte 0; findFrame skips any ID3 tags itself.
                this.inputPos=0;
                if(timeOffset<0) timeOffset=0;
                if (audioFirstPts<0) audioFirstPts=0;
            }
        }
    }

    private boolean assertMediaData() {
        return (
                this.psiParsed==true &&
                this.videoFirstPts!=-1 &&
                this.audioFirstPts!=-1
        );
    }

    /**
     * Returns the number of bytes written, or -1 when no sample is waiting. An oversized sample is
     * written in slices of capacity-1 bytes, e.g. 300 bytes with capacity 256 writes 255 and
     * leaves 45 for the next fillOutput.
     */
    public final int readSampleData(ByteBuffer buffer) {
        int length;
        if(this.outputBuffer!=null){
            length=this.outputBuffer.length;
            if(length>0) {
                int needed_len= buffer.capacity();
                if(length>=needed_len) { // Output does not fit; pass a slice and keep the rest for the next call
                    length=needed_len-1;
                    buffer.put(this.outputBuffer, 0, length);
                    // outputBuffer is kept; fillOutput later drops these bytes from its front
                    // instead of parsing more input.
                    this.outputOffset=length;
                    return length;
                }
                // Audio is cut after the last complete ADTS frame, e.g. frames of 400 and 400 in
                // 1000 bytes, with a third header claiming 400, write 800 bytes and keep 200 as
                // pendingData.
                if (this.trackType==streamAudio) {
                    //Match AAC frames + store pending
                    byte[] orb=this.outputBuffer;
                    int last_complete_pos = 0;
                    while (true) {
                        int[] t2=new int[2];
                        findFrame(this.outputBuffer, last_complete_pos,t2,false);
                        if (t2[0]!=0) {
                            int framesize=t2[0];
                            int start=t2[1];
                            if (framesize!=-1 && start+framesize<=orb.length) {
                                last_complete_pos = start+framesize;
                                continue;
                            }
                        }
                        else {
                            // No further header before the last 8 bytes, so the whole buffer is
                            // written.
                            last_complete_pos=orb.length;
                        }
                        // Also reached when findFrame returns -1, meaning fewer than 8 bytes
                        // follow the last complete frame; those bytes become pendingData.
                        if(last_complete_pos < this.outputBuffer.length) { // Store pending
                            this.pendingData=new byte[this.outputBuffer.length - last_complete_pos];
                            System.arraycopy(this.outputBuffer, last_complete_pos,this.pendingData, 0, this.pendingData.length);
                        }
                        break;
                    }
                    length=last_complete_pos;
                }
                // Everything may have gone to pendingData; 0 is then returned and the buffer is
                // still cleared.
                if(length!=0) {
                    buffer.put(this.outputBuffer, 0, length);
                }
            }
            this.outputOffset=-1;
            this.outputBuffer=null;
        }
        else {
            length=-1;
        }
        return length;
    }

    public final void fillOutput() {
        // A sample that was partly handed out is trimmed and returned without reading any more
        // input.
        if((this.outputBuffer!=null)&&(this.outputOffset>0)){ //Remove outputOffset bytes from beginning
            byte[] orig_buf=this.outputBuffer;
            this.outputBuffer=new byte[this.outputBuffer.length - this.outputOffset];
            System.arraycopy(orig_buf, this.outputOffset,this.outputBuffer, 0, this.outputBuffer.length);
            this.outputOffset=-1;
            return;
        }
        this.outputBuffer=null;
        this.outputOffset=-1;
        if (this.parseMode == 1) {
            // Parses packets for the selected track until one completes a PES and fills
            // outputBuffer.
            while (inputPos < inputData.length) {
                // Read current byte
                byte still_byte = (byte) (((int) inputData[inputPos++]) & 0xFF);
                //Check if it's a sync byte
                if (still_byte == syncByte && (inputData.length - inputPos) >= packetSize) { // Is a full packet left in the buffer?
                    bitReader.position = 0;
                    bitReader.loadPacket(inputData, inputPos);
                    inputPos += packetSize;
                    parsePacket(false);
                    if (outputBuffer!=null) {
                        break;
                    }
                }
                if (inputPos >= inputData.length) break;
            }
            // At the end of a TS input, leftover audio bytes are flushed as a final partial
            // sample.
            if ((outputBuffer == null) && inputPos >= inputData.length && trackType != streamVideo && trackType == streamAudio) { // Partial result
                if (audioBuffer != null && audioBuffer.size() > 0) {
                    takeAudioBuffer();
                }
            }
        }
        else if (this.parseMode == 2) {
            int[] t2=new int[2];
            while (inputPos < inputData.length) {
                // With read_info set, this also refreshes audioFormat from the header it finds.
                findFrame(inputData,inputPos,t2,true);
                int framesize=t2[0];
                int start=t2[1];
                // The whole frame, header included, must lie inside the input; otherwise the scan
                // moves on one byte.
                if (framesize > 0 && start >= 0 && framesize <= inputData.length - start) {
                    this.outputBuffer=new byte[framesize];
                    System.arraycopy(inputData, start, this.outputBuffer, 0, framesize);

                    inputPos=start+framesize;
                    this.timeOffset += this.frameSamples;
                    this.sampleTime=this.timeOffset;
                    break;
                }
                inputPos++;
            }
        }
    }

    /**
     * The reader starts just after the sync byte, e.g. header bytes 0x41 0x00 give payload start
     * set and PID 0x100.
     */
    private void parsePacket(boolean psiOnly) {
        int headerByte = this.bitReader.readByte();
        boolean payloadStarts = ((headerByte & 0x40) != 0); // payload_unit_start_indicator
        int PID = ((headerByte << 8) & 0x00001F00) | this.bitReader.readByte();

        int adaptFieldBit = (this.bitReader.readByte() & 0x00000030)>>4; // 1=Payload only, 2=Adaptation field only, 3=Adaptation field and payload
        if (adaptFieldBit > 1) {
            int adapt_len = this.bitReader.readByte();
            if(adapt_len>0){
                this.bitReader.position += adapt_len;
            }
        }
        // Only adaptation field control values 1 and 3 carry a payload.
        if (adaptFieldBit != 1 && adaptFieldBit != 3) {
            return; // No payload
        }
        // Now at payload //

        // Parse PAT
        if (PID==0) { //PID
            if (payloadStarts) {
                int firstByte = this.bitReader.readByte();
                this.bitReader.position += firstByte; // skip pointer field
            }
            this.bitReader.position++; // table id
            int section_len = (this.bitReader.readShort() & 0x03FF);
            // 13 bytes is the 5-byte header plus one 4-byte program entry plus the 4-byte CRC, so
            // only single-program PATs are accepted.
            if(section_len > 13){
                return; //Toss
            }
            // Skips the five header bytes and the program number, leaving the reader at that
            // program's PMT PID.
            this.bitReader.position += 7;
            this.pmtPid = (this.bitReader.readShort() & 0x1FFF);
        }
        // Parse PMT
        else if (PID==this.pmtPid) {
            if (payloadStarts) {
                int firstByte = (this.bitReader.readByte() & 0x000000FF);
                this.bitReader.position += firstByte; // skip pointer field
            }
            this.bitReader.position++; // table id
            int section_len = (this.bitReader.readShort() & 0x03FF); // skip reserved 2 bits and section_length

            // Skips program number, version, section numbers and PCR PID to reach
            // program_info_length.
            this.bitReader.position += 7; // other stuff
            int prog_info_len=(this.bitReader.readShort() & 0x03FF); // program info length
            this.bitReader.position += prog_info_len;
            // 13 counts the 9 fixed bytes plus the 4-byte CRC, so the loop stops before the CRC,
            // e.g. section_len 23 with two descriptor-less entries visits pos 13 and 18.
            int pos = 13+prog_info_len;
            int temp;
            for(;pos<section_len;pos+=5+temp){
                int esType=(this.bitReader.readByte() & 0x000000FF);
                int pid = (this.bitReader.readShort() & 0x1FFF);
                if(esType == 15 ){ //0xF; AAC (ADTS)
                    this.audioPid = pid;
                    this.audioType = 1;
                }
                else if(esType == 27){ //0x1B;
                    this.videoPid = pid;
                }
                else if(esType == 3 || esType == 4){ //MP3 (3=MPEG Stereo,4=MPEG Mono);
                    this.audioPid = pid;
                    this.audioType = 2;
                }
                temp = (this.bitReader.readShort() & 0x0FFF); // ES info length (Maybe descriptors)
                this.bitReader.position += temp; // discard
            }
            this.psiParsed = true;
            // inputPos is already past this packet here.
            this.afterPsiPos = this.inputPos;
        }
        // Runs only for the selected track or during the PSI scan; a PID of -1 never matches.
        if (PID==videoPid && ((this.trackType==streamVideo) || psiOnly)){
            if(psiOnly){
                if (payloadStarts && videoFirstPts==-1) {
                    // readPcr also moves the reader past the PES header; the rest of the packet is
                    // not needed in the scan.
                    this.videoFirstPts = Math.round((double) (readPcr() / 90));
                }
            }
            else{
                if (payloadStarts) {
                    // Store output of PES packet
                    if (videoBuffer!=null) {
                        // sampleTime must be taken before timeOffset is overwritten below, because
                        // the sample being emitted belongs to the previous PES's PTS.
                        sampleTime = (long)Math.round((double)(timeOffset/90));
                        outputBuffer = videoBuffer.toByteArray();
                        videoBuffer.reset();

                        // Extract SPS
                        if(videoFormat==null){
                            Pair ps=CodecConfigs.extractParameterSets(outputBuffer);
                            Object sps=ps.first;
                            Object pps=ps.second;
                            // The format is built only when both parts are found; width and height
                            // come from parsing the first part.
                            if(ps.first!=null && ps.second!=null){
                                spsParser.parse((byte[]) ps.first, ((byte[]) ps.first).length);
                                List csd= new ArrayList();
                                csd.add(ps.first);
                                csd.add(ps.second);
                                this.videoFormat =new TrackFormat("video/avc",spsParser.width,spsParser.height,-1,-1,csd);
                            }

                        }
                    }
                    else{
                        // The first PES start only creates the buffer; nothing is emitted yet.
                        videoBuffer=new ByteArrayOutputStream(bufferSize);
                    }
                    // Store pts
                    this.timeOffset = readPcr();
                }
                // Appends the rest of the packet after the headers to the open PES.
                if(videoBuffer!=null) this.videoBuffer.write(bitReader.buffer, (bitReader.position), (bitReader.buffer.length - (bitReader.position)));
            }
        }
        else if (PID==audioPid && ((this.trackType==streamAudio)||psiOnly)){
            if(psiOnly){
                if (payloadStarts && audioFirstPts==-1) {
                    this.audioFirstPts = Math.round((double) (readPcr() / 90));
                }
            }
            else{
                if (payloadStarts) {
                    if(this.audioBuffer!=null) {
                        sampleTime = (long) Math.round((double) (timeOffset / 90));

                        takeAudioBuffer();

                        if (this.audioType == 1 && this.audioFormat==null) {
                            // Extract ADTS config
                            findFrame(this.outputBuffer,0,null,true);
                        }
                    }
                    else{
                        audioBuffer=new ByteArrayOutputStream(bufferSize);
                    }
                    timeOffset = readPcr();
                }
                if(this.audioBuffer!=null) this.audioBuffer.write(bitReader.buffer,bitReader.position,(bitReader.buffer.length - bitReader.position));
            }
        }
    }

    /**
     * Scans from pos, skipping ID3 tags, for an ADTS header. It writes the 13-bit frame length and
     * header start into output, 0 and 0 if no header lies before the last 8 bytes, or -1 when
     * read_info is false and 8 or fewer bytes remain.
     */
    private void findFrame(byte[] data, int pos,int[] output,boolean read_info) {

        if(output!=null){
            output[0] = 0;
            output[1] = 0;
        }
        if (read_info==true || data.length - pos > 7){ //Has full header
            int framesize=0;
            while (true){
                if ((data.length - pos) <= 7) {
                    pos=0; framesize=0;
                    break;
                }
                int tag = ((((int) data[pos]) & 0xFF) << 8) | (((int) data[pos + 1]) & 0xFF);
                if(tag==0x4944) {// ID3 tag
                    if((((int) data[pos+2]) & 0xFF)==0x33) {
                        if ((data.length - pos) > 10) {
                            // An ID3 tag is (10 byte header) + (tag size)
                            int id3_len = (((int) data[pos+6]) & 0xFF) << 21 | (((int) data[pos+7]) & 0xFF) << 14 | (((int) data[pos+8]) & 0xFF) << 7 | (((int) data[pos+9]) & 0xFF);
                            if((data.length - pos) > (10+id3_len)){
                                pos += 10 + id3_len;
                                continue;
                            }
                        }
                    }
                }
                else if((tag&0xFFF6)==0xFFF0) { // Checks for 0xFFF0 or 0xFFF1
                    boolean hasCrc = (data[pos+1] & 1) == 0;
                    if (read_info) {
                        //find out the number of channels and sample rate
                        int sri = (data[pos+2] & 0x3C)>>2;
                        int channelConfig = ((data[pos+2] & 1)<<2) | ((data[pos+3] & 0xC0)>>6); //4th byte
                        int headerRate = (sri < sampleRates.length) ? sampleRates[sri] : sri;

                        // The format is rebuilt only when none exists or the rate or channel count
                        // has changed.
                        if (this.audioFormat==null || (this.sampleRate!=headerRate)||(channelConfig!=this.channelConfig)) {
                            if(sri<sampleRates.length){
                                this.sampleRate = sampleRates[sri];
                                this.frameSamples = sampleRateFactors[sri];
                            }
                            else{ // Bad AAC header
                                this.sampleRate = sri;
                                this.frameSamples = sampleRateFactors[sampleRateFactors.length - 1];
                            }
                            this.channelConfig = channelConfig;

                            List csd=Collections.singletonList(CodecConfigs.buildAudioSpecificConfig(this.sampleRate, this.channelConfig));
                            this.audioFormat=new TrackFormat("audio/mp4a-latm",-1,-1,this.channelConfig, this.sampleRate,csd);
                        }
                    }
                    // Example: bytes 3 to 5 = 0x80 0x2E 0x7F give 46<<3 | 3 = 371 bytes.
                    framesize=((((int) data[pos+3]) & 0x03)<<11 | (((int) data[pos+4]) & 0xFF)<<3 | (((int) data[pos+5]) & 0xE0)>>5) & 0xFFFF;//13 bits, includes header and CRC
                    break;
                }
                pos++; //Step one byte forward
                if (pos<0){
                    pos=0; framesize=0;
                    break;
                }
            }
            if(output!=null) {
                output[0] = framesize;
                output[1] = pos;
            }
            return;
        }
        else{
            if(output!=null) {
                output[0] = -1;
                output[1] = pos;
            }
            return;
        }
    }

    /**
     * The audio gathered so far, after any pending data, becomes the output buffer.
     */
    private void takeAudioBuffer() {
        // Pending tail bytes go first, so an ADTS frame split across two outputs is joined back
        // together.
        if (pendingData != null) {
            byte[] new_buf = this.audioBuffer.toByteArray();
            this.outputBuffer = new byte[pendingData.length + new_buf.length];
            System.arraycopy(pendingData, 0, this.outputBuffer, 0, pendingData.length);
            System.arraycopy(new_buf, 0, this.outputBuffer, pendingData.length, new_buf.length);
            pendingData = null;
        } else {
            outputBuffer = audioBuffer.toByteArray();
        }
        audioBuffer.reset();
    }

    /**
     * Called at a PES start: skips the start code, stream id, length and flag byte, then reads the
     * PTS and leaves the reader at the elementary data.
     */
    private long readPcr() {
        bitReader.position += 7; // 7 bytes. Misc data

        long pts = 0;
        int pts_bits;
        int pcrFlags = (bitReader.readByte() & 0xC0) >> 6; // PTS/DTS flags
        int remaining_header_len = bitReader.readByte();

        final int ONLY_PTS = 2;
        final int PTS_AND_DTS = 3;
        if (pcrFlags == PTS_AND_DTS || pcrFlags == ONLY_PTS) {
            pts_bits = bitReader.readByte();

            // Puts the 33 PTS bits together: 3 from the first byte and 15 from each short, with
            // marker bits dropped.
            pts = (((long) (pts_bits & 0x0E))<<29) | ((((long) (this.bitReader.readShort())) & 0xFFFE) << 14) | ((((long) (this.bitReader.readShort())) & 0xFFFE) >> 1); //0000 1110
            if (pts > 4294967295L) {
                // Values above 2^32-1 become negative by subtracting 2^33.
                pts -= 8589934592L;
            }
            // Counted down by the bytes consumed, so the final skip lands exactly on the payload;
            // a DTS is read and thrown away.
            remaining_header_len -= 5;

            if (pcrFlags == PTS_AND_DTS) {
                this.bitReader.readByte();
                this.bitReader.readShort();
                this.bitReader.readShort();
                remaining_header_len -= 5;
            }
        }
        bitReader.position += remaining_header_len;// Skip the rest of the PES header
        return pts;
    }

    public final boolean hasTrack() {
        return parseMode != 0;
    }

    /**
     * Raw audio (ID3/ADTS) has no timestamps of its own; its sample times are counted from frames.
     */
    public final boolean isVOD() {
        return parseMode == 2;
    }

    /**
     * baseTime -1 makes the next getElapsedUs start again from 0.
     */
    public final void reset(){
        if(audioBuffer!=null) {
            audioBuffer.reset();
            this.audioBuffer=null;
        }
        if(videoBuffer!=null) {
            videoBuffer.reset();
            this.videoBuffer=null;
        }
        inputPos =0;
        baseTime=-1;
    }

    /**
     * type uses the stream constants (1 video, 2 audio). Samples produced before the format
     * appears are dropped, but the last one stays in outputBuffer for readSampleData. Returns null
     * if no format is found before the input ends.
     */
    public final MediaFormat getTrackFormat(int type) {
        this.trackType=type;
        audioFormat=null;
        videoFormat=null;
        if (this.trackType==streamVideo) {
            baseTime =-1;
        }
        // Run fillOutput until a track format has been found
        while (inputPos < inputData.length) {
            fillOutput();
            if (audioFormat!=null || videoFormat!=null) {
                break;
            }
        }
        MediaFormat mf=null;
        if(type==streamAudio && audioFormat!=null){
            mf = audioFormat.toMediaFormat();
            mf.setInteger("is-adts",1);
        }
        if (type==streamVideo && videoFormat!=null) {
            mf=videoFormat.toMediaFormat();
        }
        return mf;
    }
}
