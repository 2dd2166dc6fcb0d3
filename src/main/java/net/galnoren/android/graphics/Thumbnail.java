/*
 * Finds links to image and video hosting sites in text and works out large, medium and small image
 * URLs for each. getThumnailUrls runs every ImageService pattern over every input string. Each
 * match is first looked up in ThumbnailUrlCache by its matched text. On a miss, a ThumbnailUrl is
 * built by regex replacement, or for Flickr links by passing the extracted id through FlickrUtils
 * to the Flickr API, and is then cached. getViaMeUrl fills a ThumbnailUrl from a JSON response by
 * regex.
 */
package net.galnoren.android.graphics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galnoren.android.log.LogUtilsAndroid;
import net.galnoren.util.StringUtils;

/**
 * サムネイル関連汎用ツール.
 */
public final class Thumbnail {
    /**
     * A search query of hosts joined with OR, padded with a space on each side.
     */
    public static final String THUMBS_SEARCH_KEY = " ( pic.twitter.com OR twimg.com OR twitpic.com OR flickr.com OR flic.kr OR moby.to OR yfrog.com OR movapic.com OR f.hatena.ne.jp OR img.ly OR twitgoo.com OR imgur.com OR yotube.com OR youtu.be OR ow.ly/i OR instagram.com OR instagr.am OR photozou.jp/photo OR p.twipple.jp) ";
    /**
     * Substituted for the %CLIENT_ID% placeholder in via.me request URLs.
     */
    public static final String VIAME_CLIENT_ID = "YOUR_VIAME_CLIENT_ID";

    private Thumbnail() {
    }

    /**
     * サムネイルのURLを求めます.
     * 
     * @param urls URL 配列
     * @return サムネイルURL構造体のリスト
     */
    public static List<ThumbnailUrl> getThumnailUrls(String[] urls) {
        // Entries follow input order, then ImageService declaration order, then match order. Every
        // service is tried on every string, so one link can yield an entry for each service that
        // matches it, and the same cached object may be added more than once.
        List<ThumbnailUrl> result = new ArrayList<ThumbnailUrl>();
        for (String s : urls) {

            for (ImageService imageService : ImageService.values()) {
                final Pattern pattern = Pattern.compile(imageService._pattern);
                final Matcher matcher = pattern.matcher(s);

                while (matcher.find()) {
                    // キャッシュを利用する
                    String key = matcher.group();
                    ThumbnailUrl urlStruct = ThumbnailUrlCache.get(key);
                    if (urlStruct != null) {
                        result.add(urlStruct);
                    } else {
                        // キャッシュにない場合処理をする
                        urlStruct = new ThumbnailUrl(key);

                        // Flickr needs a network call: replacing the match with "$1" leaves only
                        // the photo id or short code in _replacedUrl, which getFlickrUrl turns
                        // into image URLs; if that call fails, the image fields stay null.
                        if (ImageService.FlicKr == imageService
                                || ImageService.FlickrCom == imageService) {
                            // flickr の場合は id を取出す必要あり
                            urlStruct._replacedUrl = pattern.matcher(matcher.group()).replaceFirst(
                                    imageService._largeImageUrlReplacement);
                            getFlickrUrl(urlStruct, imageService._pattern);
                        } else {
                            Matcher m;
                            m = pattern.matcher(matcher.group());
                            urlStruct._imageUrlLarge = m
                                    .replaceFirst(imageService._largeImageUrlReplacement);

                            m = pattern.matcher(matcher.group());
                            urlStruct._imageUrlMedium = m
                                    .replaceFirst(imageService._mediumImageUrlReplacement);

                            m = pattern.matcher(matcher.group());
                            urlStruct._imageUrlSmall = m
                                    .replaceFirst(imageService._smallImageUrlReplacement);
                        }

                        // 元のURLをキーにキャッシュする
                        ThumbnailUrlCache.set(urlStruct._originalUrl, urlStruct);
                        result.add(urlStruct);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Flickr の画像URLを作成します.
     * 
     * @param pattern パターン文字列
     */
    public static void getFlickrUrl(ThumbnailUrl urlStruct, String pattern) {
        String id;
        // The check looks for the escaped text flic\.kr, which only the FlicKr pattern contains,
        // so short codes are decoded from base58 and flickr.com ids are used as they are.
        if (pattern.indexOf("flic\\.kr") >= 0) {
            id = FlickrUtils.decodeBase58(urlStruct._replacedUrl);
        } else {
            id = urlStruct._replacedUrl;
        }
        // Any exception, including network and XML errors, is logged and swallowed, so on failure
        // the caller keeps the entry with its image fields unchanged.
        try {
            String apiKey = "YOUR_FLICKR_API_KEY";
            FlickrUtils.getImageUrl(urlStruct, id, apiKey);
        } catch (Exception e) {
            // 取得失敗
            LogUtilsAndroid.e("net.galnoren.android", "flickr" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * via.me の画像URLを作成します.
     * 
     * @param imageUrls 画像URL
     */
    public static void getViaMeUrl(ThumbnailUrl imageUrls) {

        HttpURLConnection urlConn = null;
        BufferedReader in = null;
        try {
            // _replacedUrl must already hold the request URL with a %CLIENT_ID% placeholder;
            // redirects are not followed.
            String u = imageUrls._replacedUrl.replace("%CLIENT_ID%", VIAME_CLIENT_ID);

            URL url = new URL(u);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setInstanceFollowRedirects(false);
            urlConn.connect();

            InputStream is = urlConn.getInputStream();

            // The whole body is read into one string and scanned with regexes rather than parsed
            // as JSON.
            String str = StringUtils.toStringFromStream(is);

            // 大画像URL
            Pattern p = Pattern.compile("media_url\":\"(.+?)\"");
            Matcher m = p.matcher(str);
            // Every match overwrites the previous one, so the last media_url wins, and medium
            // always mirrors large; for "media_url":"a.jpg" the large URL becomes a.jpg.
            while (m.find()) {
                imageUrls._imageUrlLarge = p.matcher(m.group()).replaceFirst("$1");
                imageUrls._imageUrlMedium = imageUrls._imageUrlLarge;
            }

            // サムネイル画像URL
            p = Pattern.compile("thumb_url\":\"(.+?)\"");
            m = p.matcher(str);
            // Likewise the last thumb_url becomes the small URL; a body without these keys leaves
            // the fields untouched.
            while (m.find()) {
                imageUrls._imageUrlSmall = p.matcher(m.group()).replaceFirst("$1");
            }

        } catch (MalformedURLException e) {
            // Errors are printed and swallowed, leaving any fields not yet set as they were.
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is released whether or not the request succeeded.
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 画像URL構造体.
     * 
     */
    public static class ThumbnailUrl {
        /**
         * Result record for one link; its public fields are filled in steps by getThumnailUrls,
         * getFlickrUrl, getViaMeUrl and FlickrUtils.getImageUrl.
         */
        public final String _originalUrl;
        /**
         * Holds an intermediate value, either the Flickr id or short code or a via.me request URL;
         * for other services getThumnailUrls leaves it null.
         */
        public String _replacedUrl = null;
        /**
         * The image URLs stay null until a service fills them.
         */
        public String _imageUrlLarge = null;
        public String _imageUrlMedium = null;
        public String _imageUrlSmall = null;

        public ThumbnailUrl(String originalUrl) {
            _originalUrl = originalUrl;
        }
    }

    /**
     * サムネイルを提供する画像サービス.
     * 
     */
    public static enum ImageService {
        /**
         * Each service carries a host label and a regex whose capture groups feed the $n
         * references in its large, medium and small replacement strings. Declaration order only
         * sets the order of results, since every service is tried.
         */
        Twitter("pic.twitter.com", "https?://pic\\.twitter\\.com/([\\w\\-]+)",
                "http://pic.twitter.com/$1:large", "http://pic.twitter.com/$1:medium",
                "http://pic.twitter.com/$1:small"),
        Twimg("twimg.com", "https?://([\\w\\-]+)\\.twimg\\.com/([\\w\\-\\./]+)",
                "http://$1.twimg.com/$2:large", "http://$1.twimg.com/$2:medium",
                "http://$1.twimg.com/$2:small"),
        Twitpic("twitpic.com", "https?://twitpic\\.com/([\\w\\-]+)",
                "http://twitpic.com/show/full/$1", "http://twitpic.com/show/large/$1",
                "http://twitpic.com/show/thumb/$1"),
        /**
         * The Flickr replacements are just "$1", so the result is the bare id for getFlickrUrl
         * rather than an image URL.
         */
        FlickrCom("flickr.com", "https?:\\/\\/www\\.flickr\\.com\\/photos\\/[\\w-_@]+\\/(\\d+)",
                "$1", "$1", "$1"), 
        FlicKr("flic.kr", "https?:\\/\\/flic\\.kr\\/p\\/(\\w+)", "$1", "$1", "$1"), 
        Mobypicture("moby.to", "https?://moby\\.to/([\\w\\-]+)", "http://moby.to/$1:full",
                "http://moby.to/$1:view", "http://moby.to/$1:small"), 
        Yfrog("yfrog.com", "https?://yfrog\\.com/([\\w\\-]+)", "http://yfrog.com/$1:medium",
                "http://yfrog.com/$1:medium", "http://yfrog.com/$1:iphone"), 
        Movapic("movapic.com", "https?://movapic\\.com/pic/([\\w\\-]+)",
                "http://image.movapic.com/pic/m_$1.jpeg", "http://image.movapic.com/pic/m_$1.jpeg",
                "http://image.movapic.com/pic/s_$1.jpeg"), 
        /**
         * For f.hatena.ne.jp/abc/12345678901, $1 is abc, $2 its first character a, $3 the full
         * number and $4 its first eight digits, giving
         * .../fotolife/a/abc/12345678/12345678901.jpg.
         */
        HatenaPhotoLife(
                "f.hatena.ne.jp",
                "https?://f\\.hatena\\.ne\\.jp/(([\\w\\-])[\\w\\-]+)/((\\d{8})\\d+)",
                "http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3.jpg",
                "http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3.jpg",
                "http://img.f.hatena.ne.jp/images/fotolife/$2/$1/$4/$3_m.jpg"), 
        ImgLy("img.ly", "https?://img\\.ly/([\\w\\-]+)", "http://img.ly/show/full/$1",
                "http://img.ly/show/large/$1", "http://img.ly/show/thumb/$1"), 
        Twitgoo("twitgoo.com", "https?://twitgoo\\.com/([\\w\\-]+)", 
                "http://twitgoo.com/$1/img", "http://twitgoo.com/$1/img",
                "http://twitgoo.com/$1/mini"), 
        ImgurGallery(
                "imgur.com/gallery",
                "https?://imgur\\.com/gallery/([\\w\\-]+)",
                "http://i.imgur.com/$1.jpg", "http://i.imgur.com/$1l.jpg", "http://i.imgur.com/$1m.jpg"),
        Imgur(
                "imgur.com",
                "https?://(?:i.)?imgur\\.com/([\\w\\-]+)\\.jpg",
                "http://i.imgur.com/$1.jpg", "http://i.imgur.com/$1l.jpg", "http://i.imgur.com/$1m.jpg"),
        /**
         * The trailing optional group takes in the query and fragment characters after the video
         * id, so the whole link is replaced; every size maps to the same hqdefault image.
         */
        YouTube(
                "yotube.com",
                "https?://(?:www\\.youtube\\.com/watch(?:\\?|#!)v=|youtu\\.be/)([\\w\\-]+)(?:[-_.!~*'()a-zA-Z0-9;/?:@&=+$,%#]*)",
                "http://i.ytimg.com/vi/$1/hqdefault.jpg", "http://i.ytimg.com/vi/$1/hqdefault.jpg",
                "http://i.ytimg.com/vi/$1/hqdefault.jpg"), 
        OwLy(
                "ln.is/ow.ly", 
                "https?://(?:ln.is/|)ow\\.ly/i/([\\w\\-]+)",
                "http://static.ow.ly/photos/original/$1.jpg", "http://static.ow.ly/photos/normal/$1.jpg",
                "http://static.ow.ly/photos/thumb/$1.jpg"), 
        InstagramCom(
                "instagram.com",
                "https?://instagr\\.am/p/([\\w\\-]+)/", 
                "http://instagr.am/p/$1/media/?size=l", "http://instagr.am/p/$1/media/?size=m",
                "http://instagr.am/p/$1/media/?size=t"), 
        InstagrAm(
                "instagr.am",
                "https?://instagram\\.com/p/([\\w\\-]+)/", "http://instagr.am/p/$1/media/?size=l",
                "http://instagr.am/p/$1/media/?size=m", "http://instagr.am/p/$1/media/?size=t"), 
        Photozou("photozou.jp", "https?://photozou\\.jp/photo/show/\\d+/([\\d]+)",
                "http://kura3.photozou.jp/bin/photo/$1/org.bin?size=",
                "http://kura3.photozou.jp/bin/photo/$1/org.bin?size=800",
                "http://kura3.photozou.jp/bin/photo/$1"), 
        Twipple("p.twipple.jp", "https?://p\\.twipple\\.jp/([\\w\\-]+)",
                "http://p.twpl.jp/show/orig/$1", "http://p.twipple.jp/show/large/$1",
                "http://p.twipple.jp/show/thumb/$1"), ;

        public final String _url;
        public final String _pattern;

        public final String _largeImageUrlReplacement;
        public final String _mediumImageUrlReplacement;
        public final String _smallImageUrlReplacement;

        private ImageService(String url, String pattern, String largeImageUrlReplacement,
                String mediumImageUrlReplacement, String smallImageUrlReplacement) {
            _url = url;
            _pattern = pattern;
            _largeImageUrlReplacement = largeImageUrlReplacement;
            _mediumImageUrlReplacement = mediumImageUrlReplacement;
            _smallImageUrlReplacement = smallImageUrlReplacement;
        }
    };

}
