/*
 * Talks to a scale over UDP: Init starts an AclasLConnector thread, queues a handshake frame and
 * registers a callback that reports progress to an ElectricV2Notify and passes each reply to
 * parseData. parseData finishes the handshake by answering the first flag frame with the second,
 * and sets bFlagInit when the scale echoes that second frame. Each upload method queues frames
 * only once that flag is set. Goods come from a tab-separated file or a bean list and are packed
 * into 128-byte BCD frames, while hotkey and label uploads send hex strings unchanged. The
 * runInitflag fields that each upload method sets on the connector decide which notify method the
 * callback fires.
 */
package com.fenbenor.electricscale.manager;

import android.content.Context;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.bean.DingjianPlubean;
import com.fenbenor.electricscale.conn.AclasLConnector;
import com.dravivia.pos.main.utils.ByteUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public  class AclasLSToolManger {
    public final  String  Tag = getClass().getSimpleName();

    /**
     * Static, so one connector is shared by every instance. Init replaces it and closeUdp clears
     * it, and the callback does nothing while it is null.
     */
    public static AclasLConnector m_threadUdp;
    private ElectricV2Notify electricV2Notify;

    /**
     * Taken from the connector after it starts, and closed by the next Init.
     */
    public DatagramSocket m_udpSocket = null;
    public String m_strIp = null;
    /**
     * Set only by parseData from the echo of AclasFlagScr. While it is false, the upload methods
     * still build their frames but queue none.
     */
    public boolean bFlagInit = false;

    /**
     * Handshake frame queued by Init. A reply that starts with the same bytes is answered with
     * AclasFlagScr.
     */
    public final byte AclasFlag[] = {(byte)0x41,(byte)0x43,(byte)0x4C,(byte)0x41,(byte)0x53,};
    public final byte AclasFlagScr[] = {(byte)0x03,(byte)0x05,(byte)0x01,(byte)0x04,(byte)0x0C,(byte)0x04,(byte)0x03,(byte)0x04,(byte)0x01,(byte)0x04,};

    public int m_pluT = 160;
    /**
     * Set to the goods count by sendPluData. parseData lowers it for each 0xCF or 0xCE reply,
     * which also adds to m_iSuccess or m_iFailed.
     */
    public int m_iTotal = 0;
    /**
     * Number of records in the last hotkey or label upload, which the callback uses to decide when
     * to report.
     */
    public int m_KTotal = 0;
    public int m_iSuccess = 0;
    public int m_iFailed = 0;
    public int m_pluLoad = 0;
    public  int iTimeOut = 3000;
    public boolean m_isRunKey = false;



    public AclasLSToolManger(ElectricV2Notify electricV2Notify){
        this.electricV2Notify = electricV2Notify;
        Logger.t("dzc").d("AclasLSToolManger 创建...");
    }


    /**
     * Resets the upload state, tears down any earlier connector and socket, and then starts a new
     * connector to strip. bFlagInit stays false until parseData sees the echo, so uploads made
     * right after Init queue nothing.
     */
    public void Init(String strip) {
        m_strIp = strip;
        m_iTotal = 0;
        bFlagInit = false;
        m_pluLoad = 0;

        // The old connector is closed and its run flag cleared before the reference is dropped.
        if (m_threadUdp != null)
        {
            m_threadUdp.closeConnector();
            m_threadUdp.runflag = false;
            m_threadUdp = null;
        }

        if (m_udpSocket != null)
        {
            m_udpSocket.close();
            m_udpSocket = null;
        }

        Logger.t("dzc").d("顶尖电子秤 连接IP = "+m_strIp);

        // A non-empty obuf counts as a reply. The first set flag among runInitflag5001,
        // runInitflag5001Two, runInitflag5003 and runInitflag picks the branch. So a 5004 label
        // upload, which sets both runInitflag and runInitflag5001Two, reports through
        // onUploadLable.
        m_threadUdp = new AclasLConnector(m_strIp,new ParseDatainterface() {
            @Override
            public void backpaese(byte[] obuf, Object obj) {
                boolean hasData = false;
                if(null!=obuf&&obuf.length>0){
                    hasData = true;
                }else {
                    hasData = false;
                }


                Logger.t("dzc").d("回调begin");
                // Callbacks that arrive after closeUdp are ignored.
                if(m_threadUdp==null){
                    return;
                }

                if(m_threadUdp.runInitflag5001){
                    Logger.t("dzc").d("回调begin runInitflag5001");
                    electricV2Notify.onUploadLable();
                }else if(m_threadUdp.runInitflag5001Two){
                    Logger.t("dzc").d("回调begin runInitflag5001Two");
                    electricV2Notify.onUploadLable();
                }else if(m_threadUdp.runInitflag5003){ //5003 有两次
                    // index counts 5003 callbacks and reports on every second one. For example,
                    // callbacks 1 and 2 give one onUploadLable and index goes back to 0.
                    // sendlabelData never resets it, so an odd count carries over to the next 5003
                    // upload.
                    index++;
                    if(index==2){
                        index = 0;
                        Logger.t("dzc").d("回调begin runInitflag5003");
                        electricV2Notify.onUploadLable();
                    }
                }else if(m_threadUdp.runInitflag){
                    labelindex++;
                    // With three or more label or hotkey records, success is reported once
                    // labelindex reaches m_KTotal-3 and again for each later callback. labelindex
                    // is reset by each hotkey or label upload.
                    if(m_KTotal>=3){
                        // With m_KTotal 5, callbacks 2, 3, 4 and 5 each report success.
                        if(labelindex>=m_KTotal-3){
                            Logger.t("dzc").d("回调begin 标签上传成功");
                            electricV2Notify.onUploadLabelSuccess();
                        }
                    }else {
                        // Below three records, the result is reported only on the callback where
                        // labelindex equals m_KTotal, and it depends on whether that callback
                        // carried data. With m_KTotal 0, labelindex is already 1 on the first
                        // callback, so nothing is reported.
                        if(labelindex==m_KTotal){
                            if(hasData){
                                electricV2Notify.onUploadHotkeySuccess();
                            }else {
                                electricV2Notify.onUploadHotkeyFailed();
                            }
                        }
                    }


                }else{
                    // m_pluT is set to the list size by sendPluData and counted down per callback;
                    // the goods result is reported when it reaches 0, so it starts at 160 only
                    // before the first upload.
                    m_pluT--;

                    // m_pluLoad stays 1 from the first goods upload until the next Init, so later
                    // callbacks are no longer treated as connection results.
                    if (m_pluLoad == 1)
                    {
                        // Only an exact zero reports. With 3 goods, the third callback reports,
                        // and further callbacks take m_pluT below zero without reporting.
                        if (m_pluT == 0)
                        {
                            if(hasData){
                                electricV2Notify.onUploadGoodsSuccess();
                            }else {
                                electricV2Notify.onUploadGoodsFailed(null);
                            }

                        }
                    }
                    else{
                        // Before any goods upload, every callback that reaches here is reported as
                        // a connection result.
                        Logger.t("dzc").d("连接信息");
                        if(hasData){
                            electricV2Notify.onConnectSuccess();
                        }else {
                            electricV2Notify.onConnectFailed();
                        }
                    }
                }
                // The error marker is checked after the branch above, so a single callback can
                // fire both a result and onException.
                if(null!=obj){
                    if(obj instanceof String){
                        if("NoDataSendException".equals(((String) obj))){
                            Logger.t("dzc").d("NoDataSendException obj = "+ obj);
                            electricV2Notify.onException();
                        }
                    }
                }

                // parseData always runs last, and it returns at once for a null or empty obuf.
                parseData(obuf);
            }
        });
        // Queued before the thread starts, this handshake frame begins the exchange that parseData
        // completes.
        m_threadUdp.appendData(AclasFlag);
        m_threadUdp.runflag = true;
        m_threadUdp.start();
        m_udpSocket = m_threadUdp.m_udpSocket;
    }


    /**
     * Stops and drops the connector so that pending callbacks return early. m_udpSocket is left as
     * it is and is closed by the next Init.
     */
    public void closeUdp() {
        if (m_threadUdp != null)
        {
            m_threadUdp.closeConnector();
            m_threadUdp.runflag = false;
            m_threadUdp = null;
            Logger.t("dzc").d("顶尖电子秤断开连接 socket断开 run 结束");
        }
        m_threadUdp = null;
    }


    /**
     * 上传商品
     * @param pluList
     */
    int index = 0;
    /**
     * Counts callbacks taken by the runInitflag branch of the Init callback.
     */
    int labelindex = 0;
    /**
     * Puts the callback in goods mode by clearing every label flag. Each bean is then packed with
     * packDataPlu and queued, but only after the handshake. m_pluT is set before queueing so
     * callbacks count down from the list size, and m_pluLoad 1 marks later callbacks as goods
     * results. An empty list sets m_pluT to 0 and queues nothing.
     */
    public void sendPluData(ArrayList <DingjianPlubean> pluList) {
        if(m_threadUdp==null){
            return;
        }
        m_pluT = pluList.size();
        m_threadUdp.runInitflag = false;
        m_threadUdp.runInitflag5003 = false;
        m_threadUdp.runInitflag5001 = false;
        m_threadUdp.runInitflag5001Two = false;
        int iLen = pluList.size();
        for (int i = 0; i < iLen; i++) {
            Logger.t("dzc").d("sendPluData "+pluList.get(i));
            byte[] dat = packDataPlu(pluList.get(i));
            byte[] by = null;
            try
            {
                by = pluList.get(i).strName.getBytes("GB18030");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (m_threadUdp != null&& bFlagInit) {
                m_threadUdp.appendData(dat);
            }

        }
        m_pluLoad = 1;
        m_iTotal = iLen;
        m_iSuccess = 0;
        m_iFailed = 0;
    }

    /**
     * 上传热键
     * @param hotKey
     */
    public void sendHOTKEYData(List<String> hotKey) {
        // Hotkeys use the runInitflag counting branch of the callback. ByteUtil hex-decodes each
        // string, and the bytes are queued unchanged once the handshake is done. m_KTotal is set
        // to the string count after the loop.
        Logger.t("dzc").d("sendHOTKEYData hotKey = "+hotKey);
        if(m_threadUdp==null){
            return;
        }
        m_threadUdp.runInitflag = true;
        m_threadUdp.runInitflag5003 = false;
        m_threadUdp.runInitflag5001 = false;
        m_threadUdp.runInitflag5001Two = false;
        labelindex = 0;
        int iLen = hotKey.size();
        for (int i = 0; i < iLen; i++) {
            Logger.t("dzc").d("sendHOTKEYData "+hotKey.get(i));
            byte[] dat = ByteUtil.hexStringToBytes(hotKey.get(i));
            Logger.t("dzc").d("sendHOTKEYData bFlagInit = "+bFlagInit);
            if (m_threadUdp != null&& bFlagInit) {
                Logger.t("dzc").d("sendHOTKEYData 设置热键数据");
                m_threadUdp.appendData(dat);
            }

        }
        m_KTotal = iLen;
        m_iSuccess = 0;
        m_iFailed = 0;
    }


    /**
     * 上传标签
     * @param labelKey
     */
    public void sendlabelData(List<String> labelKey,int labelType) {
        // labelType picks the callback mode. 5001 and 5004 report each callback through
        // onUploadLable, 5003 reports every second callback, and 5002 uses the runInitflag
        // counting branch like hotkeys.
        Logger.t("dzc").d("AclasLSToolManger sendlabelData labelKey = "+labelKey);
        Logger.t("dzc").d("AclasLSToolManger sendlabelData labeltype = "+labelType);
        if(m_threadUdp==null){
            return;
        }

        // Other label types leave the flags from the previous upload in place. 5001 does not
        // clear runInitflag5001Two, but runInitflag5001 is checked before it in the callback.
        switch (labelType){
            case 5001:
                m_threadUdp.runInitflag = false;
                m_threadUdp.runInitflag5003 = false;
                m_threadUdp.runInitflag5001 = true;
                break;
            case 5002:
                m_threadUdp.runInitflag = true;
                m_threadUdp.runInitflag5003 = false;
                m_threadUdp.runInitflag5001 = false;
                m_threadUdp.runInitflag5001Two = false;
                m_isRunKey = true;
                break;
            case 5003:
                m_threadUdp.runInitflag = false;
                m_threadUdp.runInitflag5003 = true;
                m_threadUdp.runInitflag5001Two = false;
                m_threadUdp.runInitflag5001 = false;
                break;
            case 5004:
                m_threadUdp.runInitflag = true;
                m_threadUdp.runInitflag5003 = false;
                m_threadUdp.runInitflag5001 = false;
                m_threadUdp.runInitflag5001Two = true;
                break;
        }



        labelindex = 0;
        int iLen = labelKey.size();
        for (int i = 0; i < iLen; i++) {
            Logger.t("dzc").d("AclasLSToolManger sendlabelData "+labelKey.get(i));
            byte[] dat = ByteUtil.hexStringToBytes(labelKey.get(i));
            Logger.t("dzc").d("AclasLSToolManger sendlabelData bFlagInit = "+bFlagInit);
            if (m_threadUdp != null&& bFlagInit) {
                Logger.t("dzc").d("sendHOTKEYData 设置标签数据");
                m_threadUdp.appendData(dat);
            }

        }
        m_KTotal = iLen;
        m_iSuccess = 0;
        m_iFailed = 0;
    }


    public void sendPluFile(String m_strPluPath , Context context) {
           sendPluTxtPri(m_strPluPath,context);
    }
    public interface AclasLsToolListener {
        void onInit(boolean success, String msg);

        void onSendData(boolean success, String msg);

        void onError(String msg);
    }

    /**
     * Reads one goods record per line with ten tab-separated fields: number, name, price, unit,
     * barcode type, label, department, package range, package type, package weight. Lines with
     * fewer fields or an unparsable field are logged and skipped. An empty result sends nothing,
     * and any exception from opening or reading the file ends the method silently.
     */
    public void sendPluTxtPri(String m_strPluPath , Context context) {
        ArrayList<DingjianPlubean> pluList = new ArrayList<DingjianPlubean>();

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
         try
         {
              // The list is read from the goods file at m_strPluPath.
              inputStreamReader = new InputStreamReader(new FileInputStream(m_strPluPath));
                reader = new BufferedReader(inputStreamReader);
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                String[] arrPlu = tmp.split("\t");

                if (arrPlu.length < 10)
                {
                    Logger.t("dzc").d("plu error size:" + arrPlu.length);
                    continue;
                }
                Logger.t("dzc").d("parse data No:" + arrPlu[0] + " Name:" + arrPlu[1] + " price:" + arrPlu[2] + " unit:" + arrPlu[3] +
                        " type:" + arrPlu[4] + " label:" + arrPlu[5] + " dep:" + arrPlu[6] + " rang:" + arrPlu[7] + " pkgType:" + arrPlu[8] + " weight:" + arrPlu[9]);
                DingjianPlubean obj = new DingjianPlubean();
                try
                {
                    obj.iPluNo = Integer.parseInt(arrPlu[0]);
                    obj.strName = arrPlu[1];
                    obj.dPrice = Double.parseDouble(arrPlu[2]);
                    obj.ucUnit = Byte.parseByte(arrPlu[3]);
                    // The barcode type is parsed as an int and narrowed, so 200 becomes -56. The
                    // other byte fields must lie in -128..127, or the line is skipped.
                    obj.ucBarcodeType = (byte) Integer.parseInt(arrPlu[4]);
                    obj.ucLabelNo = Byte.parseByte(arrPlu[5]);
                    obj.ucDepart = Byte.parseByte(arrPlu[6]);
                    obj.ucPkgRange = Byte.parseByte(arrPlu[7]);
                    obj.ucPkgType = Byte.parseByte(arrPlu[8]);
                    obj.dPkgWeight = Double.parseDouble(arrPlu[9]);
                }
                catch (Exception e) {
                    Logger.t("dzc").d("sendPluFile parse date exception");
                    continue;
                }
                pluList.add(obj);

            }
            if (pluList.size() <= 0)
            {
                return;
            }

            sendPluData(pluList);

        }

        catch (Exception e)
        {

        }
    }

    /**
     * Sorts a reply by its first byte. A reply like AclasFlag is checked and, if it matches,
     * answered with AclasFlagScr. A reply like AclasFlagScr is checked the same way and the result
     * is stored in bFlagInit, so a mismatch there clears a finished handshake. Otherwise 0xCF, the
     * same lead byte a goods frame carries, counts as a success and 0xCE as a failure.
     */
    public void parseData(byte[] buf) {
        if(null == buf || buf.length == 0){
            return;
        }
        int iReal = buf.length;
        boolean bFlag = false ;
        if(buf[0] == AclasFlag[0])
        {
            int idx = 0;
            // The loop stops one byte short of the last. Reaching its end leaves idx at length-1,
            // which is non-zero, while a mismatch resets idx to 0; this is how a match is
            // signalled.
            for(idx = 0; idx < AclasFlag.length - 1; idx++)
            {
                if(buf[idx] != AclasFlag[idx])
                {
                    idx = 0;
                    break;
                }
            }
            if(idx != 0)
            {
                // connect
                bFlag = true;
            }

            if(bFlag)
            {
                m_threadUdp.appendData(AclasFlagScr);
            }
            return;
        }

        if(buf[0] == AclasFlagScr[0])
        {
            int idx = 0;
            for(idx = 0; idx < AclasFlagScr.length - 1; idx++)
            {
                if(buf[idx] != AclasFlagScr[idx])
                {
                    idx = 0;
                    break;
                }
            }
            if(idx != 0)
            {
                // connect
                bFlag = true;
            }

            bFlagInit = bFlag;
            return;
        }


        if((byte)0xCF == buf[0] )
        {
            m_iSuccess++;
            m_iTotal--;
        }
        else if((byte)0xce== buf[0])
        {
            m_iFailed++;
            m_iTotal--;
        }
    }


    /**
     * Reads readSize packed-BCD bytes from from_idx, with the last byte holding the two lowest
     * digits. For example, bytes 12 50 with readSize 2 give 50 + 1200 = 1250. It returns 0 when
     * comBCD is null or shorter than readSize.
     */
    public int transFromBcd(byte[] comBCD, int from_idx,int readSize)
    {
        if(comBCD == null || comBCD.length < readSize )
        {
            return 0;
        }

        int ret = 0;
        for(int i = 0; i < readSize ; i++)
        {
            ret += (comBCD[from_idx + readSize - 1 - i] & 0x0f)*Math.pow(10.0, (i * 2 + 0));
            ret += ((comBCD[from_idx + readSize - 1 - i] >> 4) & 0x0f)*Math.pow(10.0, (i * 2 + 1));
        }
        return ret;
    }


    /**
     * Packs the decimal digits of value right-aligned into writeSize bytes, two digits per byte,
     * with zero padding on the left. For example, 1250 with writeSize 4 gives 00 00 12 50. A value
     * with more than writeSize*2 digits gives all zeros.
     */
    public byte[] transToBcd(int value,int writeSize)
    {
        byte [] temp = new byte[writeSize];

        byte [] back = String.valueOf(value).getBytes();
        int iLen = back.length;
        if(iLen > writeSize * 2)
        {
            return temp;
        }
        for(int i = 0; i < writeSize ; i++)
        {
            temp[writeSize - 1 -i] = 0;
            // These index checks leave the top nibble zero for an odd digit count: 123 puts 23 in
            // the last byte and 01 in the byte before it.
            if(iLen - 1 - i * 2 - 1  >=0)
            {
                temp[writeSize - 1 - i] += ((back[iLen - 1 - i * 2 - 1] - '0') << 4);
            }
            if(iLen - 1 - i * 2 - 0  >=0)
            {
                temp[writeSize - 1 - i] += (back[iLen - 1 - i * 2 - 0] - '0');
            }
        }
        return temp;
    }

    /**
     * Turns a two-digit decimal into one BCD byte, so 25 becomes 0x25. Only 0 to 99 give valid
     * BCD.
     */
    public byte intToHex(int  value)
    {
        int  ht = value / 10;
        int  lt = value % 10;
        byte  ret = (byte) (ht * 16 + lt);
        return ret;
    }

    /**
     * Builds the fixed 128-byte goods frame: lead byte 0xCF, then the PLU number as 8 BCD digits
     * in bytes 1-4, the GB18030 name from byte 5, and the price at 46-49. Unit, barcode type,
     * label, BCD department, range and package type take one byte each at 50-55, the package
     * weight sits at 56-58, and ';' goes at 127. Bytes that are not set stay zero.
     */
    public byte[] packDataPlu(DingjianPlubean obj)
    {
        byte[] dataToPack = new byte[128];
        int idx = 0;

        dataToPack[idx++] = (byte)0xCF;

        // add plu no
        byte[] b = transToBcd(obj.iPluNo , 4);
        dataToPack[idx++] = b[0];
        dataToPack[idx++] = b[1];
        dataToPack[idx++] = b[2];
        dataToPack[idx++] = b[3];

        byte[] by;

        // The name has 41 bytes, from 5 up to the price field. If encoding fails, those bytes stay
        // zero and the frame is still built.
        try
        {
            by = obj.strName.getBytes("GB18030");
            int i = 0;
            for(i = 0; i < by.length; i++)
            {
                dataToPack[5 + i] = by[i];
            }
        }
        catch (Exception e)
        {
            Logger.t("dzc").d("getBytes(gb18030) exception!!!!!!!!!!!!!");
        }

        // The price is sent as whole cents in 8 BCD digits; 12.5 becomes 1250 and is packed as 00
        // 00 12 50, and any fraction below a cent is rounded to the nearest cent.
        b = transToBcd((int)Math.round(obj.dPrice * 100) , 4);
        // add plu price
        idx = 46;
        dataToPack[idx++] = b[0];
        dataToPack[idx++] = b[1];
        dataToPack[idx++] = b[2];
        dataToPack[idx++] = b[3];

        // add plu unit
        dataToPack[idx++] = obj.ucUnit;

        // add plu barcode type
        dataToPack[idx++] = obj.ucBarcodeType;

        // add plu label
        dataToPack[idx++] = obj.ucLabelNo;

        // add plu dep
        dataToPack[idx++] = intToHex((int)obj.ucDepart);

        // add plu range
        dataToPack[idx++] = obj.ucPkgRange;

        // add plu pkgtype
        dataToPack[idx++] = obj.ucPkgType;

        // The weight is scaled by 1000 and truncated into 6 BCD digits: 1.25 becomes 1250, packed
        // as 00 12 50.
        b = transToBcd((int)(obj.dPkgWeight * 1000) , 3);
        // add plu pkg weight
        dataToPack[idx++] = b[0];
        dataToPack[idx++] = b[1];
        dataToPack[idx++] = b[2];



        dataToPack[127] = (byte) ';';

        return dataToPack;
    }

    public void setElectricV2Notify(ElectricV2Notify electricV2Notify) {
        this.electricV2Notify = electricV2Notify;
    }


    /**
     * The connector calls this with a reply buffer and an extra object. Init's version treats the
     * String NoDataSendException as an error marker.
     */
    public interface ParseDatainterface{
        public void backpaese(byte[] obuf,Object obj);//外部调用传一个buf
    }
}
