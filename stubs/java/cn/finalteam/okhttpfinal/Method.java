// Stand-in for okhttpfinal: the HTTP verbs HttpTask can send.
package cn.finalteam.okhttpfinal;

public enum Method {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
