// Stand-in for the QQ Open SDK's QQToken: the token QzoneShare is built with (no login, so it holds nothing).
package com.tencent.connect.auth;

public class QQToken {
}
