/*
 * Helpers for Flickr photo links: turning a flic.kr short code back into a numeric photo id,
 * pulling the id out of a photo page or short link, and asking the Flickr REST API for a photo's
 * farm, server and secret so that large, medium and small image URLs can be written into a
 * Thumbnail.ThumbnailUrl. Size holds the file-name suffixes those URLs use.
 */
package net.galnoren.android.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public final class FlickrUtils {

    /**
     * The class has only static members and is not instantiated.
     */
    private FlickrUtils() {
    }

    /**
     * base58 から flickr id をデコードする
     * 
     * @param base58 flickr id をエンコードした base58 の文字列
     * @return flickr id の文字列
     */
    public static String decodeBase58(String base58) {
        String alphabet = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

        long n = 0;
        long factor = 1;

        // Digits are read from the right, each multiplied by the next power of 58: for "21", '1'
        // adds 0×1 and '2' adds 1×58, giving "58". An empty string gives "0".
        int l = base58.length();
        for (int i = l; i > 0; i--) {
            String k = base58.substring(i - 1, i);
            int index = alphabet.indexOf(k);
            n += index * factor;
            factor *= 58;
        }
        return String.valueOf(n);
    }

    /**
     * flickr のURLから id を取得する.
     * 
     * @param url URL
     * @return id
     */
    public static String getFlickrId(String url) {
        // Only http links match; the flickr.com form has to begin the string, while the flic.kr
        // form must also end it.
        Pattern p = Pattern
                .compile("^http:\\/\\/(?:www\\.flickr\\.com\\/photos\\/[\\w-_@]+\\/(\\d+)|flic\\.kr\\/p\\/(\\w+)$)");
        Matcher m = p.matcher(url);
        if (!m.find()) {
            return null;
        }
        final String id = m.group(1);
        if (id == null) {
            return decodeBase58(m.group(2));
        } else {
            return id;
        }
    }

    /**
     * flickr のサイズ定数
     * 
     */
    public static enum Size {
        /**
         * Each value is the suffix placed after the secret in an image file name; Medium_500 adds
         * none.
         */
        S_75x75("_s"), 
        Q_150x150("_q"), 
        T_100("_t"), 
        M_240("_m"), 
        N_320("_n"), 
        Medium_500(""), 
        Z_640("_z"), 
        C_800("_c"), 
        B_1024("_b"), 
        O_original("_o");

        private String _value;

        Size(String value) {
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    /**
     * flickr のAPIを使って画像URLを取得する.
     * 
     * @param imageUrls 画像URL格納用構造体
     * @param photoId photo id
     * @param apiKey API key
     * @throws MalformedURLException
     * @throws IOException
     * @throws XmlPullParserException
     * @throws XPathExpressionException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public static void getImageUrl(Thumbnail.ThumbnailUrl imageUrls, String photoId, String apiKey)
            throws MalformedURLException, IOException, XmlPullParserException,
            XPathExpressionException, ParserConfigurationException, SAXException {

        String strUrl = "http://www.flickr.com/services/rest?method=flickr.photos.getInfo&api_key=%s&photo_id=%s";
        String url = String.format(strUrl, apiKey, photoId);

        // 文字列取得
        InputStream is = null;
        try {
            URL u = new URL(url);
            URLConnection urlConn = u.openConnection();

            is = urlConn.getInputStream();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // The whole response is parsed into a DOM before any attribute is read; network, parse
            // and XPath errors propagate to the caller, and the finally block still closes the
            // stream.
            Document document = builder.parse(is);

            // The first photo element anywhere in the response supplies the id, secret, server and
            // farm attributes.
            XPath xpath = XPathFactory.newInstance().newXPath();

            // photo ノードを取得
            Node photoNode = (Node) xpath.evaluate("//photo", document, XPathConstants.NODE);

            // ID 項目取得
            String id = xpath.evaluate("@id", photoNode);
            String secret = xpath.evaluate("@secret", photoNode);
            String server = xpath.evaluate("@server", photoNode);
            String farm = xpath.evaluate("@farm", photoNode);
            String imageUrlFormat = "http://farm%s.static.flickr.com/%s/%s_%s%s.jpg";

            // 表示画像設定
            imageUrls._imageUrlLarge = String.format(imageUrlFormat, farm, server, id, secret,
                    Size.B_1024.getValue());
            imageUrls._imageUrlMedium = String.format(imageUrlFormat, farm, server, id, secret,
                    Size.C_800.getValue());
            imageUrls._imageUrlSmall = String.format(imageUrlFormat, farm, server, id, secret,
                    Size.M_240.getValue());

        } finally {
            // 入力ストリームを閉じる
            if (is != null) {
                is.close();
            }
        }
    }

}
