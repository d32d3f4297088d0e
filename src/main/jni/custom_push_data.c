#include <ctype.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define NATIVE(name) JNICALL Java_com_dalrodex_support_pushwoosh_CustomPushData_##name

/**
 * What the last nativeParsePushData call read; the static getters return it.
 */
static char *sAction, *sCustom, *sPromotedPackageName;
static jint sNotificationId;

static void set(char **field, const char *value) {
    free(*field);
    *field = strdup(value);
}

static void setDefaults(const char *packageName) {
    set(&sAction, "");
    set(&sCustom, "");
    set(&sPromotedPackageName, packageName);
    sNotificationId = 0;
}

static const char *skipSpace(const char *p) {
    while (isspace((unsigned char) *p)) p++;
    return p;
}

/**
 * Copies the string at p into out, unescaping \" \\ and \/; returns what follows it, or NULL.
 */
static const char *readString(const char *p, char *out) {
    if (*p++ != '"') return NULL;
    while (*p != '"') {
        if (!*p) return NULL;
        if (*p == '\\' && p[1] && strchr("\"\\/", p[1])) p++;
        *out++ = *p++;
    }
    *out = '\0';
    return p + 1;
}

/**
 * Reads a flat JSON object into the fields; false when the text is no such object.
 */
static int parse(const char *p, char *key, char *value) {
    if (*(p = skipSpace(p)) != '{') return 0;
    if (*(p = skipSpace(p + 1)) == '}') return 1;
    for (;;) {
        p = readString(skipSpace(p), key);
        if (!p || *(p = skipSpace(p)) != ':') return 0;
        p = skipSpace(p + 1);
        if (*p == '"') {
            if (!(p = readString(p, value))) return 0;
            if (!strcmp(key, "action")) set(&sAction, value);
            else if (!strcmp(key, "custom")) set(&sCustom, value);
            else if (!strcmp(key, "promotedPackageName")) set(&sPromotedPackageName, value);
        } else {
            if (!strcmp(key, "notificationId")) sNotificationId = (jint) strtol(p, NULL, 10);
            p += strcspn(p, ",}");
        }
        if (*(p = skipSpace(p)) == '}') return 1;
        if (*p++ != ',') return 0;
    }
}

JNIEXPORT void NATIVE(nativeParsePushData)(JNIEnv *env, jclass clazz, jstring jsonString,
        jstring packageName, jstring reporterId) {
    const char *json = (*env)->GetStringUTFChars(env, jsonString, NULL);
    const char *package = (*env)->GetStringUTFChars(env, packageName, NULL);
    char *key = malloc(strlen(json) + 1), *value = malloc(strlen(json) + 1);
    setDefaults(package);
    if (!parse(json, key, value)) setDefaults(package);
    free(key);
    free(value);
    (*env)->ReleaseStringUTFChars(env, jsonString, json);
    (*env)->ReleaseStringUTFChars(env, packageName, package);
}

JNIEXPORT jstring NATIVE(nativeGetAction)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, sAction);
}

JNIEXPORT jstring NATIVE(nativeGetCustom)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, sCustom);
}

JNIEXPORT jstring NATIVE(nativeGetPromotedPackageName)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, sPromotedPackageName);
}

JNIEXPORT jint NATIVE(nativeGetNotificationId)(JNIEnv *env, jclass clazz) {
    return sNotificationId;
}

/**
 * Compares this object's mAction with action, ignoring case; a null mAction is no action.
 */
static jboolean isAction(JNIEnv *env, jobject self, const char *action) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mAction", "Ljava/lang/String;");
    jstring mAction = (*env)->GetObjectField(env, self, field);
    if (!mAction) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, mAction, NULL);
    jboolean same = !strcasecmp(text, action);
    (*env)->ReleaseStringUTFChars(env, mAction, text);
    return same;
}

JNIEXPORT jboolean NATIVE(isOpenUrlAction)(JNIEnv *env, jobject self) {
    return isAction(env, self, "openUrl");
}

JNIEXPORT jboolean NATIVE(isMarketAction)(JNIEnv *env, jobject self) {
    return isAction(env, self, "market");
}

JNIEXPORT jboolean NATIVE(isLaunchGameAction)(JNIEnv *env, jobject self) {
    return isAction(env, self, "launchGame");
}
