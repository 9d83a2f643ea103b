// Stand-in for the SDK's API constants: the kind of server a request goes to.
package com.fw.basemodules;

public class ApiConstants {
    public enum ServerType { BASE_IF }
}
