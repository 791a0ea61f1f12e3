/*
 * Runs HTTP work in three ways: JSON GET or POST requests queued onto one background worker
 * started by the constructor, and file downloads and multipart uploads that each get a fresh
 * thread. Every path reports to its task object, through doForSucc on success and doForFail on
 * failure, and the two file transfers also report fractional progress through doForProcess.
 * Response bodies are read as text by ConvertToString, which closes the stream it is given. The
 * download and upload helpers are static and need no instance.
 */
package model.http;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import model.MyThread;

public class MyHttp {

    // Parameters for http
    private static final int TIMEOUT = 5 * 1000;

    // Thread for http
    private MyThread myThreadHttp = new MyThread() {
        @Override
        protected int doTask(Object task) {
            // Objects of any other type are skipped, and every call returns the same code whatever
            // the outcome.
            if (task instanceof MyHttpTask) {
                System.out.println("MyHttp : MyHttpTask");
                MyHttpTask myHttpTask = (MyHttpTask) task;
                if (this.httpRequest(myHttpTask)) {
                    System.out.println("MyHttp : MyHttpTask, Succ");
                } else {
                    System.out.println("MyHttp : MyHttpTask, Fail");
                }
            }
            return TASK_CLOSE_NOTASK;
        }

        // Uses GET when the task has no content and POST with the content as body otherwise, then
        // reads the whole reply as text; returns true after doForSucc and false after doForFail.
        private boolean httpRequest(MyHttpTask myHttpTask) {
            // Url invalid
            if (myHttpTask.getURL() == null) {
                myHttpTask.doForFail();
                return false;
            }

            // Get connection
            HttpURLConnection urlConnection = null;
            try {

                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // reaches the catch and doForFail.
                URL url = new URL(myHttpTask.getURL());
                System.out.println("MyHttp : MyHttpTask, URL : " + myHttpTask.getURL());
                System.out.println("MyHttp : MyHttpTask, Content : " + myHttpTask.getContent());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(TIMEOUT);
                // Set content type
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoInput(true);

                // Request mode is GET
                if (null == myHttpTask.getContent()) {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();
                }

                // Request mode is POST
                else {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);

                    // connect must come before getOutputStream here; getBytes without an argument
                    // encodes the body in the platform default charset.
                    urlConnection.connect();
                    DataOutputStream outStrm = new DataOutputStream(
                            urlConnection.getOutputStream());
                    outStrm.write(myHttpTask.getContent().getBytes());
                }

                // Start connect
                String response = ConvertToString(urlConnection.getInputStream());
                // A null means reading failed partway; raising an IOException routes it through
                // the same failure path.
                if (null == response) throw new IOException("Response read incomplete");
                System.out.println("MyHttp : MyHttpTask, Response : " + response);
                urlConnection.disconnect();     // Disconnect now
                urlConnection = null;
                myHttpTask.doForSucc(response);
                return true;
            } catch (IOException e) {
                if (null != urlConnection)
                    urlConnection.disconnect();

                e.printStackTrace();
                myHttpTask.doForFail();
                return false;
            }
        }
    };

    // Init http about
    public MyHttp() {
        // The worker starts at once, so tasks passed to addTask run in the background in the order
        // the worker takes them.
        myThreadHttp.start();
    }

    // Finish
    public void close() {
        this.myThreadHttp.close();
    }

    // Add task
    public void addTask(MyHttpTask myHttpTask) {
        this.myThreadHttp.addTask(myHttpTask);
    }

    // Download Task (new Thread)
    public static void downloadFile(final MyHttpDownloadTask myHttpDownloadTask) {
        // Each call starts its own thread, so several downloads can run at once; the outcome is
        // only logged here, and the task learns it through its callbacks.
        Thread threadDownlaodFile = new Thread(new Runnable() {
            @Override
            public void run() {
                if (MyHttp.httpDownload(myHttpDownloadTask)) {
                    System.out.println("MyHttp : MyHttpDownloadTask, Succ");
                } else {
                    System.out.println("MyHttp : MyHttpDownloadTask, Fail");
                }
            }
        });
        threadDownlaodFile.start();
    }

    // Http download file
    private static boolean httpDownload(MyHttpDownloadTask myHttpDownloadTask) {
        // Url invalid
        if (myHttpDownloadTask.getLocalFile() == null || myHttpDownloadTask.getRemoteFile() == null) {
            // A missing local or remote path fails before any connection is opened.
            myHttpDownloadTask.doForFail();
            return false;
        }

        // Get connection
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The remote file string is used directly as the download URL.
            URL url = new URL(myHttpDownloadTask.getRemoteFile());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            // This is -1 when the server sends no length. Zero or less is treated as unknown below.
            int length = urlConnection.getContentLength();
            System.out.println("MyHttp : MyHttpDownloadTask, Length : " + length);
            is = urlConnection.getInputStream();

            // The directory is everything up to and including the last '/', e.g. /sdcard/a/b.png
            // gives /sdcard/a/; only '/' counts as a separator.
            File dir = new File(myHttpDownloadTask.getLocalFile().substring(0,
                    myHttpDownloadTask.getLocalFile().lastIndexOf("/") + 1));
            if (!dir.exists()) dir.mkdirs();
            File file = new File(myHttpDownloadTask.getLocalFile());
            // Progress is reported as 0.0 before any byte is written.
            myHttpDownloadTask.doForProcess(0.0);
            // If want append, should change new FileOutputStream(file,true)
            fos = new FileOutputStream(file, false);
            byte[] buf = new byte[1024];
            int ch = -1;
            // Sum until now
            int sumSize = 0;
            while (true) {
                ch = is.read(buf);
                if (ch == -1) {
                    break;
                }
                fos.write(buf, 0, ch);
                sumSize += ch;
                // Progress is the fraction read so far, e.g. 512 of 2048 bytes gives 0.25; when
                // the length is unknown, each chunk reports 0.0.
                if (length > 0)
                    myHttpDownloadTask.doForProcess((double) sumSize / length);
                else
                    myHttpDownloadTask.doForProcess(0.0);
            }
            // Close all
            fos.close();
            is.close();
            urlConnection.disconnect();

            urlConnection = null;
            myHttpDownloadTask.doForSucc();
            return true;

        } catch (Exception e) {
            // Any exception, such as a bad URL or an I/O error mid-stream, ends here: opened
            // streams and the connection are released, a partly written file stays on disk, and
            // doForFail is called.
            e.printStackTrace();
            closeQuietly(fos);
            closeQuietly(is);
            if (null != urlConnection)
                urlConnection.disconnect();
            myHttpDownloadTask.doForFail();
            return false;
        }
    }

    // Upload Task (new Thread)
    public static void uploadFile(final MyHttpUploadTask myHttpUploadTask) {
        // As with downloads, each upload runs on its own new thread.
        Thread threadDownlaodFile = new Thread(new Runnable() {
            @Override
            public void run() {
                if (MyHttp.httpUpload(myHttpUploadTask)) {
                    System.out.println("MyHttp : MyHttpUploadTask, Succ");
                } else {
                    System.out.println("MyHttp : MyHttpUploadTask, Fail");
                }
            }
        });
        threadDownlaodFile.start();
    }

    // Handle boundary
    private static final String PREFIX = "--";    //内容部分 前缀
    private static final String LINE_END = "\r\n";    //换行符
    private static final String CONTENT_TYPE = "multipart/form-data"; // 上传文件的类型
    /**
     * The header carries the boundary without a leading "--"; each part line prepends PREFIX, and
     * the closing line wraps the boundary in PREFIX on both sides.
     */
    private static final String BOUNDARY = "--------------------------481265375323662112407816"; // 定义数据分隔线(自定的)

    // Http upload file
    private static boolean httpUpload(MyHttpUploadTask myHttpUploadTask) {
        // Url invalid
        if (myHttpUploadTask.getLocalFile() == null || myHttpUploadTask.getRemoteFile() == null) {
            myHttpUploadTask.doForFail();
            return false;
        }

        // Get connection
        HttpURLConnection urlConnection = null;
        DataOutputStream dos = null;
        InputStream is = null;
        try {

            URL url = new URL(myHttpUploadTask.getRemoteFile());
            urlConnection = (HttpURLConnection) url.openConnection();
            // This connect timeout is 500000 ms, far longer than the 5000 ms used for the other
            // requests.
            urlConnection.setConnectTimeout(500000); //设置连接超时时间
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false); //不使用Cache
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "keep-alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);

            dos = new DataOutputStream(urlConnection.getOutputStream());
            String local_file = myHttpUploadTask.getLocalFile();
            // Base name between the last '/' and the last '.', e.g. /sdcard/pic/cat.png gives cat;
            // a path with no '.' makes substring throw, which the catch turns into doForFail.
            String file_name = local_file.substring(local_file.lastIndexOf("/") + 1, local_file.lastIndexOf("."));

            // Writes two form parts: a field called name holding the base name, then the file
            // part, always labelled <base>.png with type image/png whatever the local file holds.
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY + LINE_END);
            sb.append("Content-Disposition: form-data; name=\"name\"" + LINE_END + LINE_END);
            sb.append(file_name + LINE_END);   //输入参数值

            sb.append(PREFIX);
            sb.append(BOUNDARY + LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file\";filename=\"" + file_name + ".png\"" + LINE_END);
            sb.append("Content-Type: image/png" + LINE_END);
            dos.write(sb.toString().getBytes());

            //上传文件
            dos.write(LINE_END.getBytes());
            is = new FileInputStream(new File(local_file));
            // Progress is bytes sent divided by file size, e.g. 3072 of 4096 gives 0.75; an empty
            // file never enters the loop, so no progress is reported and there is no division by
            // zero.
            long max_buf = new File(local_file).length();
            long sumSize = 0;
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
                sumSize += len;
                myHttpUploadTask.doForProcess(sumSize * 1.0 / max_buf);
            }

            is.close();
            // The CRLF after the file bytes ends the part, and the closing delimiter is
            // --boundary-- followed by a blank line.
            dos.write(LINE_END.getBytes());
            // Closing boundary
            String head = PREFIX + BOUNDARY + PREFIX + LINE_END + LINE_END;
            byte[] end_data = head.getBytes();
            dos.write(end_data);
            dos.flush();

            // getResponseCode sends the buffered request and waits for the status; only 200 counts
            // as success, so any other code, e.g. 201, leads to doForFail.
            int res = urlConnection.getResponseCode();  //响应码
            if (res == 200) {
                String response = ConvertToString(urlConnection.getInputStream());
                System.out.println("MyHttp : MyHttpTask, Response : " + response);
                if (null == response) throw new IOException("Response read incomplete");
                myHttpUploadTask.doForSucc(response);
                return true;
            } else {
                myHttpUploadTask.doForFail();
                return false;
            }
        } catch (Exception e) {
            // After an exception, doForFail is called and control falls through to the final
            // return false once cleanup runs.
            e.printStackTrace();
            myHttpUploadTask.doForFail();
        } finally {
            // The finally block runs on every path, including the successful return, so the file
            // stream, request stream and connection are released each time.
            closeQuietly(is);
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return false;
    }

    /**
     * Closes c if it is not null and only logs a close error, so cleanup inside a catch cannot
     * replace the first failure.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines with '\n', so CRLF endings become LF and each line gets a trailing newline. Uses
     * the platform default charset. On a read error it returns null.
     */
    private static String ConvertToString(InputStream inputStream) {
        InputStreamReader isReader = new InputStreamReader(inputStream);
        BufferedReader bufReader = new BufferedReader(isReader);
        String inputLine = "";
        StringBuilder result = new StringBuilder();
        try {
            while ((inputLine = bufReader.readLine()) != null)
                result.append(inputLine + "\n");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader layers and the raw stream are closed however the loop ends, so callers
            // cannot read the stream again afterwards.
            try {
                isReader.close();
                inputStream.close();
                bufReader.close();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        return result.toString();
    }
}
