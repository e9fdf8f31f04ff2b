/* Stand-in for the "iconv" native library of the zbar package (com.yanzhenjie.zbar), whose
   prebuilt copies are for Android only: GNU libiconv's three entry points on the C library's own
   iconv. Built for this machine by build/native.sh. */
#include <iconv.h>
#include <stddef.h>

iconv_t libiconv_open(const char *tocode, const char *fromcode) {
    return iconv_open(tocode, fromcode);
}

size_t libiconv(iconv_t cd, char **inbuf, size_t *inbytesleft, char **outbuf, size_t *outbytesleft) {
    return iconv(cd, inbuf, inbytesleft, outbuf, outbytesleft);
}

int libiconv_close(iconv_t cd) {
    return iconv_close(cd);
}
