/*
 * Runs when a chase segment is removed on fade reset, and sets the chase's drawAlpha to 0.
 */
package jp.co.bellatix.hunt;

class TailResetCallback
    implements Runnable
{
    final HuntSilhouetteChase owner;

    TailResetCallback(HuntSilhouetteChase owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.drawAlpha = 0;
    }
}
