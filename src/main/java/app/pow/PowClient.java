package app.pow;

import android.app.Application;
import android.os.SystemClock;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PowClient {

    public static final PowClient instance = new PowClient();
    public static final Locale usLocale = Locale.US;
    public static int mixSeedA = 2371;
    public static int mixSeedB = 5593;
    // 0 : 초기 상태
    // 1 : 서버에게 challenge 요청 중
    // 2 : 서버에게 challenge 요청 중지
    // 다른 기능 처리할 때 주시할 것
    public int state = 0;
    public int status = -1;
    public String appId;
    public String challenge;
    public long timeoutSeconds;
    public long difficulty;
    public long retryDelay;
    public long threshold;
    public long maxSolveTime;
    // Token String
    public String token;
    public String statusText = "";
    public long startTime;


    public String sensorData = "";
    public String sensorPayload = "";
    public int readCount = 0;
    // Pow 진행 시, 사용할 변수들
    public long lastSolveTime;
    public String prefix;
    public int solvedCount;
    public int attemptCount;
    public ArrayList hashes = new ArrayList();
    public ArrayList durations = new ArrayList();
    public ArrayList attempts = new ArrayList();


    public String deviceId;
    public int retryCount = 0;

    public static void fetchViaInstance(PowClient client, int isBackGroundTask) {
        client.fetchChallenge(isBackGroundTask);
    }

    public static void solveViaInstance(PowClient client, int isBackGroundTask) {
        client.solve(isBackGroundTask);
    }

    public static PowClient getInstance() {
        return instance;
    }

    public void powCancel() {
    }

    public void powFinished() {
        TokenStore.getInstance().savePoWResponse(
                sensorData
        );
    }

    public void powMiniSolved(int count) {

    }

    public void powRestart(int count) {

    }

    public String getStatus() {
        //현재 진행 status 텍스트 반환
        return statusText;
    }

    public int getState() {
        return state;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void onError(String msg) {
        Log2.e(
                StringTable.resolve(""),
                StringTable.resolve("") + msg
        );
    }

    public String getSensorData() {

        synchronized (this) {
            if (status == 0) {
                return "";
            } else {
                if (sensorData.length() == 0) {
                    // 자식 스레드 작업이 아직 끝나지 않은 상태이다.
                    if (sensorPayload.length() == 0) {

                        String stored = TokenStore.getInstance().getPoWResponse();
                        return stored;
                    } else {
                        return sensorPayload;
                    }
                } else {
                    ++readCount;
                    // threshold 90%에 도달하는 경우,
                    // challenge를 재발급한다.
                    if (readCount >= 0.9 * threshold) {

                        scheduleFetch(
                                100,
                                0 // isBackGroundTask = false
                        );
                    }
                    return sensorData;
                }

            }
        }
    }

    public void init(Application app, String appId) {
        this.appId = appId;
        this.deviceId = DeviceInfo2.getDeviceId(app);
    }

    public String getSensorPayload() {
        return sensorData;
    }

    public String getAppId() {
        return appId;
    }

    public void setState(int state) {
        synchronized (this) {
            this.state = state;
        }
    }

    public void initialize(Application app, String appId, JSONObject initResponse) {
        init(app, appId);
        if (initResponse == null) {
            scheduleFetch(
                    1000,
                    0 // isBackGroundTask = false
            );
        } else {
            parseResponse(initResponse, 0);
        }
    }


    public final void fetchChallenge(int isBackGroundTask) {
        // 서버에게 challenge 발급을 위해서 api를 호출한다.
        synchronized (this) {
            if (state != 0) {
                // 이미 처리중이다.
                if (state == 2) {
                    powCancel();
                }
                return;
            } else {
                state = 1;
            }
        }
        Log2.i(
                StringTable.resolve(""),
                StringTable.resolve("")
        );
        HttpURLConnection connection = null;
        JSONObject response = null;
        boolean success = true;
        try {
            URL url = new URL(buildUrl());
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod(StringTable.resolve(""));
            connection.setUseCaches(false);
            connection.setRequestProperty(
                    StringTable.resolve(""),
                    DeviceInfo2.getHeaderValue()
            );

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Log2.e(
                        StringTable.resolve(""),
                        StringTable.resolve("") + responseCode
                );

                success = false;

            } else {

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer p = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    p.append(inputLine);
                }
                in.close();
                response = new JSONObject(p.toString());

            }
        } catch (JSONException e) {
            Log2.e(
                    StringTable.resolve(""),
                    StringTable.resolve(
                            "") + e.toString()
            );
            success = false;
        } catch (Exception e) {
            Log2.e(
                    StringTable.resolve(""),
                    StringTable.resolve(
                            "") + e.toString()
            );
            e.printStackTrace();
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // status code 처리 구간 start.
        boolean isOk = false;
        if (response != null) {
            // response 파싱 부분 start
            Boolean responseResult = parseResponse(response, isBackGroundTask);
            isOk = responseResult.booleanValue();
        } else {
            isOk = success;
        }
        if (!isOk) {
            onError(
                    StringTable.resolve(""));
            if (isBackGroundTask == 1) {
                setState(0);
            } else {
                if (retryCount < 10) {
                    ++retryCount;
                    scheduleFetch(
                            5000,
                            isBackGroundTask
                    );
                }
                setState(0);

            }
        }
    }

    public final Boolean parseResponse(JSONObject response, int isBackGroundTask) {
        // Challenge response handling 구간입니다.
        try {
            this.status = response.getInt(StringTable.resolve(""));
            this.challenge = response.getString(StringTable.resolve(""));
            this.timeoutSeconds = response.getLong(StringTable.resolve(""));
            this.difficulty = response.getLong(StringTable.resolve(""));
            this.retryDelay = response.getLong(StringTable.resolve(""));
            if (isBackGroundTask == 0) {
                this.threshold = response.getLong("");
            }
            this.maxSolveTime = response.getLong(StringTable.resolve(""));
            this.token = response.getString(StringTable.resolve(""));


            Log2.d(
                    StringTable.resolve(""),
                    StringTable.resolve("") + this.status
                            + StringTable.resolve("") + this.challenge
                            + StringTable.resolve("") + this.timeoutSeconds
                            + StringTable.resolve("") + this.difficulty
                            + StringTable.resolve("") + this.retryDelay
                            + StringTable.resolve("") + this.threshold
                            + StringTable.resolve("") + this.maxSolveTime
                            + StringTable.resolve("") + this.token
            );
            if (status != 0) {
                statusText = StringTable.resolve("");
                retryCount = 0;
                startTime = SystemClock.uptimeMillis();
                prefix = deviceId + startTime + this.challenge;
                sensorPayload = this.deviceId + ""
                        + startTime + ""
                        + this.challenge + ""
                        + this.difficulty + ""
                        + this.token;
                lastSolveTime = SystemClock.uptimeMillis();
                solvedCount = 0;
                if (state == 2) {
                    // pow가 시작되기 전에 해당 값이 변경된 경우
                    Log2.w(
                            StringTable.resolve(""),
                            StringTable.resolve("")
                    );
                    powCancel();
                    return Boolean.valueOf(true);
                } else {
                    scheduleSolve(
                            100, // fixedDelay
                            isBackGroundTask
                    );
                }
            } else {
                setState(0);
                this.statusText = StringTable.resolve("");
            }

            if (isBackGroundTask == 0) {
                // timeoutSeconds 마다 서버에게 challenge를 발급 받는 loop 역할을 합니다.
                scheduleFetch(
                        timeoutSeconds * 1000,
                        0
                );
            }
            return Boolean.valueOf(true);
        } catch (Exception e) {
            Log2.e(
                    StringTable.resolve(""),
                    StringTable.resolve(
                            "") + e
            );
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    public void scheduleFetch(long delay, int isBackGroundTask) {
        if (delay > 0) {
            try {
                Timer timer = new Timer();
                timer.schedule(new PowRetryTask(this, isBackGroundTask), delay);
            } catch (IllegalArgumentException e) {
                Log2.e(
                        StringTable.resolve(""),
                        StringTable.resolve("") + e
                );
            }
        }
    }

    public final void scheduleSolve(final long delay, final int isBackGroundTask) {
        if (delay > 0) {
            try {
                Timer timer = new Timer();
                timer.schedule(new PowSolveTask(this, isBackGroundTask), delay);
            } catch (IllegalArgumentException e) {
                Log2.e(
                        StringTable.resolve(""),
                        StringTable.resolve("") + e
                );
            }
        }
    }

    public final void solve(int isBackGroundTask) {
        if (state == 2) {
            reset();
            return;
        }
        Log2.i(
                StringTable.resolve(""),
                StringTable.resolve("") +
                        solvedCount
        );
        statusText = StringTable.resolve("") +
                solvedCount;
        try {
            long solveStart = SystemClock.uptimeMillis();
            long localDifficulty = difficulty + solvedCount;
            long solveDuration = 0;
            boolean isCurrentSolved = false;
            Random random = new Random();
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(usLocale);
            decimalFormat.applyPattern(StringTable.resolve(""));
            while (!isCurrentSolved) {
                String rand = decimalFormat.format(random.nextDouble());
                String strToHash = prefix + localDifficulty + rand;
                MessageDigest digest = MessageDigest.getInstance(StringTable.resolve(""));
                digest.update(strToHash.getBytes());
                if (hashMod(digest.digest(), localDifficulty) == 0) {
                    long solveEnd = SystemClock.uptimeMillis();
                    solveDuration = solveEnd - solveStart;
                    isCurrentSolved = true;
                    long miniSolved = solveEnd - lastSolveTime;
                    Log2.i(
                            StringTable.resolve(""),
                            StringTable.resolve("") + strToHash + StringTable.resolve("") +
                                    solvedCount + StringTable.resolve("") +
                                    attemptCount + StringTable.resolve("") +
                                    miniSolved + StringTable.resolve("")
                    );
                    hashes.add(rand);
                    attempts.add(Integer.valueOf(attemptCount));
                    this.durations.add(Long.valueOf(miniSolved));

                } else {
                    ++attemptCount;
                    if (attemptCount % 1000 == 0) {
                        long solveNow = SystemClock.uptimeMillis();
                        long currentDuration = solveNow - solveStart;
                        if (currentDuration > maxSolveTime && state != 2) {
                            // 반복문이 너무 길어질 경우 retry
                            scheduleSolve(maxSolveTime + 1000,
                                    isBackGroundTask
                            );
                            break;
                        }

                    }
                }
                if (state == 2) {
                    reset();
                    return;
                }
            }

            if (!isCurrentSolved) {
                // 시간 초과로 solve가 다시 예약된 경우이다.
                return;
            }
            ++solvedCount;
            lastSolveTime = SystemClock.uptimeMillis();

            powMiniSolved(solvedCount);
            // 10번 풀 때까지 반복한다.
            if (solvedCount < 10) {
                attemptCount = 0;
                scheduleSolve(solveDuration + retryDelay, isBackGroundTask);
            } else {
                attemptCount = 0;
                buildSensorData();
                this.hashes = new ArrayList();
                this.durations = new ArrayList();
                this.attempts = new ArrayList();
                setState(0);

                if (SystemClock.uptimeMillis() - startTime > timeoutSeconds * 1000
                        && isBackGroundTask == 0
                ) {
                    scheduleFetch(100, isBackGroundTask);
                }
                powFinished();
            }
        } catch (NoSuchAlgorithmException e) {
            Log2.e(
                    StringTable.resolve(""),
                    StringTable.resolve("") +
                            e.toString()
            );
            if (mixSeedA <= 2370) {
                while (true) {
                    int seed = mixSeedA;
                    int probe = seed + 143;
                    if (probe != 16) {
                        if (probe != 152) {
                            if (probe != 170) {
                                continue;
                            }
                            while (true) {
                                mixSeedA = mixSeedA + seed + seed + seed;
                            }
                        }
                    } else {
                        mixSeedA = mixSeedA >> 89 ^ 0x5d3;
                    }
                    while (true) {
                        mixSeedA = mixSeedA >> 78 ^ 0xd92;
                        mixSeedA = mixSeedA >> 89 ^ 0x5d3;
                    }
                }
            }
        } catch (Exception e) {
            Log2.e(
                    StringTable.resolve(""),
                    StringTable.resolve("") + e.toString()
            );
        }
    }

    public final void buildSensorData() {

        StringBuilder sb = new StringBuilder();
        sb.append(sensorPayload + "");
        for (String hash : ((ArrayList<String>) hashes)) {
            sb.append(hash + "");

            if ((mixSeedA ^ 0x943) != 0) {
                while (true) {
                    int seed = mixSeedA;
                    int probe = seed + 26;
                    int next;
                    if (probe != 75) {
                        if (probe != 187) {
                            if (probe != 380) {
                                continue;
                            }
                            mixSeedA = (seed ^ 0x5a1) >> 116;
                            break;
                        }
                        next = (seed >> 27) % 64;
                    } else {
                        next = (seed + seed) * 116;
                    }
                    mixSeedA = next;
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("");
        for (long duration : ((ArrayList<Long>) this.durations)) {
            sb.append(duration + "");
            if ((mixSeedB ^ 0x15d9) != 0) {
                int seedB;
                int probeB;
                do {
                    seedB = mixSeedB;
                    probeB = seedB + 52;
                    if (probeB == 64) {
                        mixSeedB = seedB * 107 % 71 % 79;
                        break;
                    }
                } while (probeB != 234);
                do {
                    mixSeedB = (mixSeedB ^ 0x4b4) * 83 + seedB;
                } while ((mixSeedA ^ 0x943) == 0);
                while (true) {
                    int seed = mixSeedA;
                    int probe = seed + 130;
                    if (probe != 49) {
                        if (probe != 184) {
                            if (probe != 236) {
                                continue;
                            }
                            while (true) {
                                mixSeedA = (mixSeedA >> 30 ^ 0x73e) >> 12;
                            }
                        }
                        while (true) {
                            mixSeedA = (mixSeedA >> 76) + seed ^ 0x1557;
                        }
                    }
                    while (true) {
                        mixSeedA = (mixSeedA + seed + seed) * 64;
                    }
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("");
        for (int attempt : ((ArrayList<Integer>) this.attempts)) {
            sb.append(attempt + "");

            if ((mixSeedA ^ 0x943) != 0) {
                while (true) {
                    int seed = mixSeedA;
                    int probe = seed + 91;
                    if (probe != 37) {
                        if (probe != 65) {
                            continue;
                        }
                        while (true) {
                            mixSeedA = mixSeedA % 76 + seed;
                        }
                    }
                    mixSeedA = seed % 74 * 98 % 116;
                    break;
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        synchronized (this) {
            this.sensorData = sb.toString();
            this.readCount = 0;
        }
        Log2.i(
                StringTable.resolve(""),
                StringTable.resolve("") +
                        this.sensorData
        );
        long now = SystemClock.uptimeMillis();
        long totalDuration = now - startTime;
        Log2.i(
                StringTable.resolve(""),
                StringTable.resolve(
                        "") + totalDuration + StringTable.resolve("")
        );
        statusText = StringTable.resolve(
                "") + totalDuration + StringTable.resolve("");
    }

    // hash % difficulty.
    public final long hashMod(byte[] data, long difficulty) {
        long result = 0;
        for (int i = 0; i < data.length; i++) {
            result = (result << 8 | (data[i] & 0xff)) % difficulty;
        }
        return result;
    }

    public String buildUrl() {
        return appId + StringTable.resolve("");
    }

    public final void reset() {
        this.solvedCount = 0;
        this.attemptCount = 0;
        this.hashes = new ArrayList();
        this.durations = new ArrayList();
        this.attempts = new ArrayList();
        powCancel();
    }
}
