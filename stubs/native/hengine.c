/*
 * Stand-in for the native game engine and renderer (not rebuilt): implements every native method
 * of NativeLibrary and GoogleDriver and prints one line per call with the values it received.
 * When the environment variable HENGINE_NATIVE_LOG names a file, each line is appended there too.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;

static void say(const char *aFormat, ...)
{
  char line[512];
  va_list args;
  va_start(args, aFormat);
  vsnprintf(line, sizeof line, aFormat, args);
  va_end(args);

  pthread_mutex_lock(&sLock);
  printf("hengine native: %s\n", line);
  fflush(stdout);
  const char *logPath = getenv("HENGINE_NATIVE_LOG");
  FILE *log = (logPath != NULL) ? fopen(logPath, "a") : NULL;
  if (log != NULL)
  {
    fprintf(log, "%s\n", line);
    fclose(log);
  }
  pthread_mutex_unlock(&sLock);
}

#define GAME(aName) JNIEXPORT void JNICALL Java_com_telvavan_hengine_NativeLibrary_##aName
#define DRIVER(aName) JNIEXPORT void JNICALL Java_com_telvavan_hengine_GoogleDriver_##aName

GAME(nativeGameInit)(JNIEnv *aEnv, jclass aClass) { say("nativeGameInit"); }
GAME(nativeGamePause)(JNIEnv *aEnv, jclass aClass) { say("nativeGamePause"); }
GAME(nativeGameResume)(JNIEnv *aEnv, jclass aClass) { say("nativeGameResume"); }
GAME(nativeGameShutdown)(JNIEnv *aEnv, jclass aClass) { say("nativeGameShutdown"); }

static int intField(JNIEnv *aEnv, jobject aInput, const char *aName)
{
  jclass inputClass = (*aEnv)->GetObjectClass(aEnv, aInput);
  return (*aEnv)->GetIntField(aEnv, aInput, (*aEnv)->GetFieldID(aEnv, inputClass, aName, "I"));
}

static int boolField(JNIEnv *aEnv, jobject aInput, const char *aName)
{
  jclass inputClass = (*aEnv)->GetObjectClass(aEnv, aInput);
  return (*aEnv)->GetBooleanField(aEnv, aInput, (*aEnv)->GetFieldID(aEnv, inputClass, aName, "Z"));
}

static float floatField(JNIEnv *aEnv, jobject aInput, const char *aName)
{
  jclass inputClass = (*aEnv)->GetObjectClass(aEnv, aInput);
  return (*aEnv)->GetFloatField(aEnv, aInput, (*aEnv)->GetFieldID(aEnv, inputClass, aName, "F"));
}

/* Appends the set flags of one pointer, e.g. " mDown2=(10,20)", to aText. */
static int pointerText(JNIEnv *aEnv, jobject aInput, const char *aSuffix, char *aText, int aSize)
{
  static const char *kKinds[] = { "Down", "Motion", "Up" };
  char name[32];
  int length = 0;
  snprintf(name, sizeof name, "mPointerId%s", aSuffix);
  int pointerId = intField(aEnv, aInput, name);
  if (pointerId != -1)
  {
    length += snprintf(aText + length, aSize - length, " %s=%d", name, pointerId);
  }
  for (int i = 0; i < 3; i++)
  {
    snprintf(name, sizeof name, "m%s%s", kKinds[i], aSuffix);
    if (boolField(aEnv, aInput, name))
    {
      char xName[32], yName[32];
      snprintf(xName, sizeof xName, "m%sX%s", kKinds[i], aSuffix);
      snprintf(yName, sizeof yName, "m%sY%s", kKinds[i], aSuffix);
      length += snprintf(aText + length, aSize - length, " %s=(%d,%d)", name,
                         intField(aEnv, aInput, xName), intField(aEnv, aInput, yName));
    }
  }
  return length;
}

GAME(nativeGameUpdate)(JNIEnv *aEnv, jclass aClass, jint aElapsedMs, jobject aInput)
{
  char text[400];
  int length = 0;
  length += pointerText(aEnv, aInput, "", text + length, sizeof text - length);
  length += pointerText(aEnv, aInput, "2", text + length, sizeof text - length);
  if (boolField(aEnv, aInput, "mTrackBallPush"))
  {
    length += snprintf(text + length, sizeof text - length, " mTrackBallPush");
  }
  if (boolField(aEnv, aInput, "mTrackBallMotion"))
  {
    length += snprintf(text + length, sizeof text - length, " mTrackBallMotion=(%g,%g)",
                       floatField(aEnv, aInput, "mTrackBallMotionX"), floatField(aEnv, aInput, "mTrackBallMotionY"));
  }
  int extraPush = intField(aEnv, aInput, "mExtraPush");
  if (extraPush != 0)
  {
    length += snprintf(text + length, sizeof text - length, " mExtraPush=%d", extraPush);
  }
  int numKeys = intField(aEnv, aInput, "mNumKeys");
  if (numKeys > 0)
  {
    jclass inputClass = (*aEnv)->GetObjectClass(aEnv, aInput);
    jintArray keys = (jintArray)(*aEnv)->GetObjectField(aEnv, aInput, (*aEnv)->GetFieldID(aEnv, inputClass, "mKeys", "[I"));
    jint *key = (*aEnv)->GetIntArrayElements(aEnv, keys, NULL);
    length += snprintf(text + length, sizeof text - length, " mKeys=");
    for (int i = 0; i < numKeys; i++)
    {
      length += snprintf(text + length, sizeof text - length, (i == 0) ? "%d" : ",%d", key[i]);
    }
    (*aEnv)->ReleaseIntArrayElements(aEnv, keys, key, JNI_ABORT);
  }
  text[length] = '\0';
  say("nativeGameUpdate %d ms%s", aElapsedMs, text);
}

GAME(nativeRendererInit)(JNIEnv *aEnv, jclass aClass, jint aWidth, jint aHeight) { say("nativeRendererInit %dx%d", aWidth, aHeight); }
GAME(nativeRendererResize)(JNIEnv *aEnv, jclass aClass, jint aWidth, jint aHeight) { say("nativeRendererResize %dx%d", aWidth, aHeight); }
GAME(nativeRendererDraw)(JNIEnv *aEnv, jclass aClass) { say("nativeRendererDraw"); }
GAME(nativeRendererShutdown)(JNIEnv *aEnv, jclass aClass) { say("nativeRendererShutdown"); }

/* Prints the data as text: the stand-in's cloud data is whatever the game sent. */
static void sayData(JNIEnv *aEnv, const char *aName, jbyteArray aData)
{
  if (aData == NULL)
  {
    say("%s null", aName);
    return;
  }
  char text[256];
  jsize length = (*aEnv)->GetArrayLength(aEnv, aData);
  jsize shown = (length < (jsize)sizeof text - 1) ? length : (jsize)sizeof text - 1;
  (*aEnv)->GetByteArrayRegion(aEnv, aData, 0, shown, (jbyte *)text);
  text[shown] = '\0';
  say("%s %d bytes \"%s\"", aName, (int)length, text);
}

DRIVER(nativeOnCloudDataUpdated)(JNIEnv *aEnv, jclass aClass, jbyteArray aData) { sayData(aEnv, "nativeOnCloudDataUpdated", aData); }
DRIVER(nativeOnCloudConflict)(JNIEnv *aEnv, jclass aClass, jbyteArray aData) { sayData(aEnv, "nativeOnCloudConflict", aData); }
DRIVER(nativeOnSignedIn)(JNIEnv *aEnv, jclass aClass) { say("nativeOnSignedIn"); }
DRIVER(nativeOnSignedOut)(JNIEnv *aEnv, jclass aClass) { say("nativeOnSignedOut"); }
