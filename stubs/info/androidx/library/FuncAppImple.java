/* Stand-in for the maker's shared library (not served by any registry): the app-settings interface FuncApp implements. */
package info.androidx.library;

/** アプリ固有の設定値（リソースID・広告ID）を共通ライブラリへ渡すためのインタフェース */
public interface FuncAppImple {

    int getAppid();

    int getFree();

    int getAds();

    int getIMOBILE_ImediaId();

    int getIMOBILE_IspotId();

    int getIMOBILE_mediaId();

    int getIMOBILE_spotId();

    String getADSITEID();

    String getADSTIR();

    String getADVISION();

    String getADRESULT();

    String getADSURL();

    int getNEND_ISPOTID();

    int getNEND_SPOTID();

    String getNEND_APIKEY();

    String getNEND_IAPIKEY();

    String getIMOBILE_publishId();

    String getADMOB();

    String getADZONEID();

    String getAMOAD();

    String getAmazon();

    String getFluct();

    String getSEARCHTERIA_ID();

    String getMEDIBA();

    String getMORAS_ID();
}
