// Stand-in for Firebase's UserAgentPublisher under its short name (a = the user agent string).
package i6;

public interface g_2 {
    String a();
}
