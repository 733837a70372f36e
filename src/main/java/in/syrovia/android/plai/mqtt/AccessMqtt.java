/*
 * Wraps one Paho MqttClient for publishing: init builds and connects the client once, write
 * publishes strings through it, and reset disconnects and drops it so init can build a fresh one.
 * The mMqttClient field is the shared state, and init and write both treat it being non-null as
 * connected, so init must succeed before write can return true. A connection failure inside init
 * clears the field through reset.
 */
package in.syrovia.android.plai.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AccessMqtt
{
    /* ___________________________________________________________________________________________________________________
                                                            DATA MEMBER
       ___________________________________________________________________________________________________________________
     */

    private MqttClient mMqttClient;

    /* ___________________________________________________________________________________________________________________
                                                            METHODS
       ___________________________________________________________________________________________________________________
     */

    public AccessMqtt()
    {
        mMqttClient = null;
    }

    /**
     * Only a call made while the field is null uses its arguments; while a client exists the call
     * skips to the return and reports true without reconnecting.
     */
    public boolean init(String aClientServerURI, String aClientId, String aUName, String aPass, int aSSLApproch, String aCaFile)
    {
        if( mMqttClient == null )
        {
            try {
                mMqttClient = new MqttClient(aClientServerURI, aClientId, new MemoryPersistence());
                if( mMqttClient != null )
                {
                    MqttConnectOptions lOptionMqtt = new MqttConnectOptions();
                    lOptionMqtt.setUserName(aUName);
                    lOptionMqtt.setPassword(aPass.toCharArray());
                    // The TLS setup is chosen by SslUtility from aSSLApproch and aCaFile.
                    lOptionMqtt.setSocketFactory(SslUtility.getInstance().getSocketFactory(aSSLApproch,aCaFile));
                    // With a clean session the broker keeps no subscriptions or queued messages
                    // for this client id between connections.
                    lOptionMqtt.setCleanSession(true);
                    System.out.println(lOptionMqtt);
                    mMqttClient.connect(lOptionMqtt);
                    System.out.println(" CONNECTED... ");
                }
            } catch (MqttException e)
            {
                // Clearing the field on a failed connect makes the method return false and lets a
                // later init try again.
                reset();
            }
        }

        return (mMqttClient==null?false:true);
    }

    public boolean write(String aTopicName, String aData)
    {
        MqttDeliveryToken lToken = null;

        if(mMqttClient !=null)
        {
            try {
                // Publishes with QoS 1 and retained set to false; the token is only assigned when
                // publish returns, so an MqttException leaves it null and the method reports
                // false.
                lToken = mMqttClient.getTopic(aTopicName).publish(aData.getBytes(),1,false);
            } catch (MqttException e)
            {
            }
        }

        return (lToken==null?false:true);
    }

    public void reset()
    {
        if(mMqttClient!= null)
        {
            try {
                if (mMqttClient.isConnected()) {
                    // A quiesce timeout of 0 disconnects without waiting for in-flight work to
                    // finish.
                    mMqttClient.disconnect(0);
                }
            } catch ( MqttException e)
            {
                e.printStackTrace();
            }
            // set the handler reference to null
            mMqttClient = null;
        }
    }
}
